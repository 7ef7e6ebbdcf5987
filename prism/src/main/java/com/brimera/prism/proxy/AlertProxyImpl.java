/*
 * Client for the alert manager's current leader. The static factories build an instance whose
 * ZooKeeper-backed Zeus operations object is used to look up the leader, and can wrap that
 * instance in a JDK dynamic proxy driven by RetryDelayHandler. Each of the five RPC methods
 * follows the same path: it lazily creates the leader stub, makes a blocking call with a fresh
 * Rpc, turns a ServiceException into an RpcServiceException, and then checks the Rpc status. Any
 * non-success status refreshes the cached stub from Zeus and throws RetryException, so the next
 * call goes to the newly looked-up leader.
 */
package com.brimera.prism.proxy;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.net.HostAndPort;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.ServiceException;
import com.googlecode.protobuf.format.JsonFormat;
import com.brimera.alerts.service.AlertManagerService.LeaderService;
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
import com.brimera.net.Rpc;
import com.brimera.net.RpcClientOnHttp;
import com.brimera.net.RpcProto.RpcResponseHeader;
import com.brimera.prism.base.RetryDelayHandler;
import com.brimera.prism.base.zk.BasicConnectionManagingZkClient;
import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.base.zk.IZeusOperations;
import com.brimera.prism.base.zk.ZeusComponentNames;
import com.brimera.prism.base.zk.ZeusOperationsImpl;
import com.brimera.prism.base.zk.ZkClientConnectException;
import com.brimera.prism.exception.AlertException;
import com.brimera.prism.exception.AlertException.MasterLocationHandleException;
import com.brimera.prism.exception.AlertException.ProxyCreationException;
import com.brimera.prism.exception.AlertException.RetryException;
import com.brimera.prism.exception.AlertException.RpcServiceException;

import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertProxyImpl implements AlertProxy {

  private static final Logger log =
    LoggerFactory.getLogger(AlertProxyImpl.class);
  /**
   * Defaults for the no-argument retrying factory: a retry count of 3 and a delay of 2 * 1000 =
   * 2000 ms, passed unchanged to RetryDelayHandler.
   */
  private static final int DEFAULT_NUM_RETRIES = 3;
  private static final int DEFAULT_RETRY_DELAY_MILLISECS = 2 * 1000;
  private static final int DEFAULT_ALERT_PORT = 2014;

  /**
   * Cached blocking stub shared by all five RPC methods. It is null until the first call, null
   * again after a failed refresh, and replaced after every non-success response status.
   */
  private LeaderService.BlockingInterface rpcServiceToMaster;
  /**
   * Assigned only in getInstance; getAlertLeaderIpAddress relies on it being set, which the
   * private constructor plus the factories guarantee.
   */
  private IZeusOperations zeusOperations;

  /**
   * Fallback ensemble, used only when the ZOOKEEPER_HOST_PORT_LIST environment variable is unset.
   */
  private static final String ZOOKEEPER_HOST_PORT_LIST =
      "zk1:9876,zk2:9876,zk3:9876";

  /**
   * Builds a new AlertProxyImpl through getInstance, so a ZooKeeper setup failure surfaces here as
   * AlertException, and returns a dynamic proxy implementing only AlertProxy. Every interface call
   * on it is routed through RetryDelayHandler with the given count and delay, and the cast holds
   * because AlertProxy is the proxy's sole interface.
   */
  public static AlertProxy getRetryingProxyInstance(final int numRetries,
                                                    final int retryDelayMillisecs)
      throws AlertException {
    return (AlertProxy) Proxy.newProxyInstance(AlertProxy.class.getClassLoader(),
                            new Class[] { AlertProxy.class },
      new RetryDelayHandler<AlertProxy>(getInstance(),
          numRetries, retryDelayMillisecs));
  }

  public static AlertProxy getRetryingProxyInstance() throws AlertException {
    return getRetryingProxyInstance(DEFAULT_NUM_RETRIES,
      DEFAULT_RETRY_DELAY_MILLISECS);
  }

  /**
   * Sets up only the Zeus connection; no leader lookup or RPC stub is created until the first RPC
   * method runs.
   */
  public static AlertProxy getInstance() throws AlertException {
    AlertProxyImpl alertProxy = new AlertProxyImpl();
    try {
      String zeusConnectString = System.getenv("ZOOKEEPER_HOST_PORT_LIST");
      if (zeusConnectString == null) {
        zeusConnectString = ZOOKEEPER_HOST_PORT_LIST;
      }
      log.debug("Zeus connect string: {}", zeusConnectString);

      ICloseDisabledZkConnection zkClient =
        BasicConnectionManagingZkClient.forEnsemble(zeusConnectString);
      alertProxy.zeusOperations = new ZeusOperationsImpl(zkClient);
    } catch (Exception e) {
      log.warn("Error while creating alert proxy instance", e);
      // The caught exception is written to the log only; the thrown ProxyCreationException is
      // created without it as a cause.
      throw new ProxyCreationException();
    }
    return alertProxy;
  }

  /**
   * Private so that instances come only from the factories, which always set zeusOperations before
   * returning.
   */
  private AlertProxyImpl() {
    // Private constructor to be invoked by internal static methods.
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public QueryAlertsRet queryAlerts(QueryAlertsArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException {
    // Logging before the null check still works because getJsonMessage returns " is null" for
    // null; checkNotNull then throws NullPointerException with the given message.
    log.debug("AlertProxyImpl queryAlerts request{}", getJsonMessage(arg));
    checkNotNull(arg, "queryArg cannot be null");

    // Lazy leader lookup; setMasterServiceHandle either assigns the stub or throws RetryException
    // or MasterLocationHandleException out of this method.
    if (rpcServiceToMaster == null) {
      setMasterServiceHandle();
    }

    // Guards against the stub still being null once the refresh attempt has returned.
    if (rpcServiceToMaster == null) {
      throw new IllegalStateException("Either rpc client or rpc service to " +
        "Alert master is null");
    }

    QueryAlertsRet ret;
    // A fresh Rpc per call carries this response's status into throwIfErrorAndDetermineLeader, so
    // a previous call's status cannot leak in.
    Rpc rpc = new Rpc();
    try {
      ret = rpcServiceToMaster.queryAlerts(rpc, arg);
      log.trace("AlertProxyImpl queryAlerts response {}", ret);
    } catch (ServiceException e) {
      log.warn("Service exception while executing query alert rpc", e);
      throw new RpcServiceException(e);
    }
    // Runs after a normal return too, because the blocking stub can return a value while the Rpc
    // holds an error status; in that case ret is dropped and RetryException is thrown.
    throwIfErrorAndDetermineLeader(rpc);
    log.debug("Query to alert service succeeded");
    log.debug("No of alerts retrieved: {}", ret.getAlertListCount());
    return ret;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public UpdateAlertsRet updateAlerts(UpdateAlertsArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException {
    log.debug("AlertProxyImpl updateAlerts request{}", getJsonMessage(arg));
    checkNotNull(arg, "updateArg cannot be null");

    if (rpcServiceToMaster == null) {
      setMasterServiceHandle();
    }

    if (rpcServiceToMaster == null) {
      throw new IllegalStateException("Either rpc client or rpc service to " +
        "Alert master is null");
    }

    UpdateAlertsRet ret;
    Rpc rpc = new Rpc();

    try {
      // Same sequence as queryAlerts: a lazy stub, a per-call Rpc, a ServiceException mapped to
      // RpcServiceException, and a status check afterwards.
      ret = rpcServiceToMaster.updateAlerts(rpc, arg);
      log.trace("AlertProxyImpl updateAlerts response {}", getJsonMessage(ret));
    } catch (ServiceException e) {
      log.warn("Service exception while executing update alert rpc", e);
      throw new RpcServiceException(e);
    }
    throwIfErrorAndDetermineLeader(rpc);
    log.debug("Update call to alert service succeeded");
    return ret;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RetrieveAlertMetadataRet getAlertMetadata(RetrieveAlertMetadataArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException {
    // The null check comes before logging here, the reverse of queryAlerts; a null arg ends in the
    // same NullPointerException either way.
    checkNotNull(arg, "queryArg cannot be null");
    log.debug("AlertProxyImpl getAlertMetadata request{}", getJsonMessage(arg));

    if (rpcServiceToMaster == null) {
      setMasterServiceHandle();
    }

    if (rpcServiceToMaster == null) {
      throw new IllegalStateException("Either rpc client or rpc service to " +
        "Alert master is null");
    }

    RetrieveAlertMetadataRet ret;
    Rpc rpc = new Rpc();
    try {
      ret = rpcServiceToMaster.retrieveAlertMetadata(rpc, arg);
      log.trace("AlertProxyImpl getAlertMetadata response {}",
        getJsonMessage(ret));
    } catch (ServiceException e) {
      log.warn("Service exception while executing get alert metadata rpc", e);
      throw new RpcServiceException(e);
    }

    throwIfErrorAndDetermineLeader(rpc);
    log.debug("Get alert metadata call succeeded");
    return ret;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ProcessAlertsRet processAlerts(ProcessAlertsArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException {
    log.debug("AlertProxyImpl processAlerts request{}", getJsonMessage(arg));
    checkNotNull(arg, "processArg cannot be null");

    if (rpcServiceToMaster == null) {
      setMasterServiceHandle();
    }

    if (rpcServiceToMaster == null) {
      throw new IllegalStateException("Either rpc client or rpc service to " +
        "Alert master is null");
    }

    ProcessAlertsRet ret;
    Rpc rpc = new Rpc();

    try {
      // Same call-then-check-status pattern; a non-success status discards the returned
      // ProcessAlertsRet.
      ret = rpcServiceToMaster.processAlerts(rpc, arg);
      log.trace("AlertProxyImpl processAlerts response {}",
        getJsonMessage(ret));
    } catch (ServiceException e) {
      log.warn("Service exception while executing process alert rpc", e);
      throw new RpcServiceException(e);
    }
    throwIfErrorAndDetermineLeader(rpc);
    log.debug("Process call to alert service succeeded");
    return ret;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ManagePoliciesRet managePolicies(ManagePoliciesArg arg)
      throws RetryException, RpcServiceException,
      MasterLocationHandleException {
    checkNotNull(arg, "policyArg cannot be null");
    log.debug("AlertProxyImpl managePolicies request{}", getJsonMessage(arg));

    if (rpcServiceToMaster == null) {
      setMasterServiceHandle();
    }

    if (rpcServiceToMaster == null) {
      throw new IllegalStateException("Either rpc client or rpc service to " +
        "Alert master is null");
    }

    ManagePoliciesRet ret;
    Rpc rpc = new Rpc();
    try {
      // The RetryException raised on a bad status also applies to policy changes, so a retrying
      // wrapper may resend this request.
      ret = rpcServiceToMaster.managePolicies(rpc, arg);
      log.trace("AlertProxyImpl managePolicies response {}",
        getJsonMessage(ret));
    } catch (ServiceException e) {
      log.warn("Service exception while executing process alert policy rpc", e);
      throw new RpcServiceException(e);
    }

    throwIfErrorAndDetermineLeader(rpc);
    log.debug("Process alert policy rpc succeeded");
    return ret;
  }

  /**
   * Get alert host:port from zeus
   *
   * @return HostAndPort encapsulation of alert ip:port
   *
   * @throws ZkClientConnectException if connection to zeus is not good
   * @throws RetryException if alert leader handle returned by zeus is null
   * @throws MasterLocationHandleException if zeus returns bad leader handle
   */
  private HostAndPort getAlertLeaderIpAddress() throws ZkClientConnectException,
      RetryException, MasterLocationHandleException {
    // Asks Zeus for the leader registered under the ALERT_MANAGER component's display name.
    String leaderHandle =
        zeusOperations.fetchLeader(ZeusComponentNames.ALERT_MANAGER.getDisplayName());
    // A missing leader is reported as RetryException, unlike a malformed handle, which is not
    // retried this way.
    if (leaderHandle == null) {
      log.error("Alert leader handle is null");
      throw new RetryException("Alert leader handle is null");
    }

    try {
      // Parsing rejects a malformed handle with IllegalArgumentException, which is turned into
      // MasterLocationHandleException below.
      HostAndPort ipPortHandle = HostAndPort.fromString(leaderHandle)
          .withDefaultPort(DEFAULT_ALERT_PORT);
      return ipPortHandle;
    } catch (IllegalArgumentException e) {
      String message = String.format("Invalid leader handle %s", leaderHandle);
      log.error(message, e);
      throw new MasterLocationHandleException(message);
    }
  }

  /**
   * Reset the underlying alert service handle by fetching the latest leader
   * handle from zeus.
   *
   * @throws RetryException if the zeus connection is not sound
   * @throws MasterLocationHandleException if there is issue extracting the
   *           new alert leader location from zeus
   */
  private void setMasterServiceHandle()
      throws RetryException, MasterLocationHandleException {
    log.debug("Proceeding to reset the service handle");
    try {
      // Cleared first so that if the lookup throws, the field stays null and the next RPC call
      // tries the lookup again instead of reusing the old leader's stub.
      rpcServiceToMaster = null;
      HostAndPort alertLeaderIpAddress = getAlertLeaderIpAddress();

      log.debug("Leader is hosted at:{}:{}",
        alertLeaderIpAddress.getHostText(), alertLeaderIpAddress.getPort());

      // Each refresh opens a new HTTP RPC client against the resolved host and port.
      rpcServiceToMaster = LeaderService.newBlockingStub(
        new RpcClientOnHttp(alertLeaderIpAddress.getHostText(),
          alertLeaderIpAddress.getPort()));
    } catch (ZkClientConnectException e) {
      log.error("Error while connecting to Zeus service", e);
      throw new RetryException("Error while connecting to Zeus service");
    }
  }

  /**
   * Throw correct exception based on status code received in the {@code rpc}.
   *
   * @param rpc containing the status of response
   *
   * @throws RetryException if caller needs to retry after getting correct
   *           service handle
   * @throws MasterLocationHandleException if it is not feasible to fetch correct
   *           leader handle
   */
  private void throwIfErrorAndDetermineLeader(Rpc rpc)
      throws RetryException, MasterLocationHandleException {
    // kNoError is the only status that returns without refreshing the leader.
    if (rpc.getResponseRpcStatus() == RpcResponseHeader.RpcStatus.kNoError) {
      return;
    }
    log.debug("{} recorded in response RPC as status",
        rpc.getResponseRpcStatus());
    // We got some error from the master. We do not need to check which one
    // exactly this is because we will get the master handle from zeus
    // at any rate. If the master we hit was not the leader, it would throw
    // an error. If we hit on the leader then too it would throw an error
    // because the things will not be setup for that service. In this case
    // a new leader would have been elected and we will be hitting on that.
    switch (rpc.getResponseRpcStatus()) {
      // Falls through into default, which only breaks, so kAppError just gets an extra log line
      // carrying the application error.
      case kAppError:
        log.debug("kAppError:{} recorded in response RPC as status",
            rpc.getResponseAppError());

      default:
        break;
    }
    // Every error status ends here: refresh the stub, then throw RetryException. If the refresh
    // itself throws, that exception is raised in place of RetryException.
    setMasterServiceHandle();
    throw new RetryException();
  }

  /**
   * Get json String out of protobuf
   *
   * @param message input message
   * @return json string
   */
  private String getJsonMessage(GeneratedMessage message) {
    // Null-safe, so it can be called on an unchecked request argument.
    return (message != null ? JsonFormat.printToString(message) : " is null");
  }
}
