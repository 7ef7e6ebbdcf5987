package com.brimera.prism.proxy;

import com.brimera.alerts.service.AlertManagerService.ManagePoliciesArg;
import com.brimera.alerts.service.AlertManagerService.ManagePoliciesRet;
import com.brimera.alerts.service.AlertManagerService.ProcessAlertsArg;
import com.brimera.alerts.service.AlertManagerService.ProcessAlertsRet;
import com.brimera.alerts.service.AlertManagerService.QueryAlertsArg;
import com.brimera.alerts.service.AlertManagerService.QueryAlertsRet;
import com.brimera.alerts.service.AlertManagerService.RetrieveAlertMetadataArg;
import com.brimera.alerts.service.AlertManagerService.RetrieveAlertMetadataRet;
import com.brimera.alerts.service.AlertManagerService.UpdateAlertsArg;
import com.brimera.alerts.service.AlertManagerService.UpdateAlertsRet;
import com.brimera.prism.exception.AlertException.MasterLocationHandleException;
import com.brimera.prism.exception.AlertException.RetryException;
import com.brimera.prism.exception.AlertException.RpcServiceException;

/**
 * Client view of the RPCs served by whichever node Zeus names as alert manager leader. For every
 * method, arg must not be null; AlertProxyImpl rejects null with NullPointerException.
 * RetryException marks a condition a later attempt may clear, such as a missing leader handle, an
 * unreachable Zeus or an error status from the master. In AlertProxyImpl, an error status causes
 * the leader handle to be re-resolved before the exception is thrown. getRetryingProxyInstance
 * builds a java.lang.reflect.Proxy against this interface, so any method added here is dispatched
 * through the same RetryDelayHandler with no further wiring.
 */
public interface AlertProxy {

  /**
   * Query for alerts from the master
   * @param arg - request input which specifies all the filter criteria.
   *
   * @return <QueryAlertsRet> containing all the matched/filtered alerts.
   *
   * @throws RetryException if the caller needs to invoke the method again.
   * @throws RpcServiceException if an unexpected error happen during rpc call.
   * @throws MasterLocationHandleException if an error occur while suggesting
   *           leader service handle.
   */
  QueryAlertsRet queryAlerts(QueryAlertsArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException;

  /**
   * Update alerts at the master.
   * @param arg containing all the alerts which needs to be modified and how.
   *
   * @return <UpdateAlertsRet> with the result of the update.
   *
   * @throws RetryException if the caller needs to invoke the method again.
   * @throws RpcServiceException if an unexpected error happen during rpc call.
   * @throws MasterLocationHandleException if an error occur while suggesting
   *           leader service handle.
   */
  UpdateAlertsRet updateAlerts(UpdateAlertsArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException;

  /**
   * Fetch alert metadata from the master
   * @param arg - request input which specifies all the filter criteria.
   *
   * @return <RetrieveAlertMetadataRet> containing the retrieved metadata.
   *
   * @throws RetryException if the caller needs to invoke the method again.
   * @throws RpcServiceException if an unexpected error happen during rpc call.
   * @throws MasterLocationHandleException if an error occur while suggesting
   *           leader service handle.
   */
  RetrieveAlertMetadataRet getAlertMetadata(RetrieveAlertMetadataArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException;

  /**
   * Manage the policies persisted at alert master
   *
   * @param arg - argument containing all the attributes needed to discern how
   *        to process the policy.
   *
   * @throws RetryException if the caller needs to invoke the method again.
   * @throws RpcServiceException if an unexpect error happen during rpc call.
   * @throws MasterLocationHandleException if an error occur while suggesting
   *           leader service handle.
   */
  ManagePoliciesRet managePolicies(ManagePoliciesArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException;

  /**
   * Process the incoming alerts.
   *
   * @throws RetryException if the caller needs to invoke the method again.
   * @throws RpcServiceException if an unexpected error happen during rpc call.
   * @throws MasterLocationHandleException if an error occur while suggesting
   *           leader service handle.
   */
  ProcessAlertsRet processAlerts(ProcessAlertsArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException;
}
