package com.brimera.prism.proxy;

import com.google.protobuf.ServiceException;
import com.googlecode.protobuf.format.JsonFormat;
import com.brimera.insights.ifc.InsightsInterfaceProto.DeleteEntityArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.DeleteEntityRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntitiesWithMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntitiesWithMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntityTypesArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.GetEntityTypesRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.InsightsRpcSvc;
import com.brimera.insights.ifc.InsightsInterfaceProto.PutEntitiesWithMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.PutEntitiesWithMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.RegisterMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.RegisterMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.UnregisterMetricsArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.UnregisterMetricsRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.UpdateEntityArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.UpdateEntityRet;
import com.brimera.insights.ifc.InsightsInterfaceProto.UpdateEntityTypeArg;
import com.brimera.insights.ifc.InsightsInterfaceProto.UpdateEntityTypeRet;
import com.brimera.net.Rpc;
import com.brimera.net.RpcClient;
import com.brimera.net.RpcClientOnHttp;
import com.brimera.net.RpcProto.RpcResponseHeader;
import com.brimera.prism.exception.InsightsException;
import com.brimera.prism.exception.InsightsException.RetryException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binds the interface's exception type to RetryException, so every operation declares only that
 * exception and reports other failures with unchecked RuntimeException.
 */
public class InsightsProxyImpl implements InsightsProxy<RetryException> {

  private static final Logger log = LoggerFactory.getLogger(InsightsProxyImpl.class);

  // Default Insights host and port
  private static final String DEFAULT_INSIGHTS_HOST = "127.0.0.1";
  private static final int DEFAULT_INSIGHTS_PORT = 2027;

  // RPC client and service for making calls to Insights service
  private final RpcClient rpcClient;
  /**
   * Both fields are final and set once in the constructor; the stub sends through rpcClient, and
   * all operations reuse them rather than opening a client per call.
   */
  private final InsightsRpcSvc.BlockingInterface rpcService;

  /**
   * This creates and RPC Client to the default insights IP address and port.
   */
  public InsightsProxyImpl() {
    // Delegates so that the default path and the explicit host path build the client and stub the
    // same way.
    this(DEFAULT_INSIGHTS_HOST, DEFAULT_INSIGHTS_PORT);
  }

  /**
   * This creates and RPC Client to the specified insights IP address and port.
   */
  public InsightsProxyImpl(String insightsHost, int insightsPort) {
    log.info("Constructing proxy to Insights service at {}:{}", insightsHost, insightsPort);
    rpcClient = new RpcClientOnHttp(insightsHost, insightsPort);
    // The stub is made from rpcClient, so it targets the host and port given here for the whole
    // life of the object.
    rpcService = InsightsRpcSvc.newBlockingStub(rpcClient);
  }

  @Override
  public UpdateEntityTypeRet UpdateEntityType(UpdateEntityTypeArg arg) throws RetryException {
    // A new Rpc per call carries this call's response status, and throwIfRetry reads the status
    // from this same object after the stub returns.
    Rpc rpc = new Rpc();
    try {
      log.debug("Update entity type request to insights {}", JsonFormat.printToString(arg));
      final UpdateEntityTypeRet ret = rpcService.updateEntityType(rpc, arg);
      // The status is checked before the result is logged or returned, so a call with a failed
      // status never hands back the result message the stub produced.
      throwIfRetry(rpc);
      log.trace("Update entity type response from insights {}", JsonFormat.printToString(ret));
      return ret;
    } catch (ServiceException e) {
      log.warn("Update entity type failed with ServiceException: {}", e.getMessage());
      // Wrapping keeps ServiceException out of the method signature, which may only declare
      // RetryException; callers see it as an unchecked failure rather than as a retry signal.
      throw new RuntimeException(e);
    }
  }

  @Override
  public GetEntityTypesRet GetEntityTypes(GetEntityTypesArg arg) throws RetryException {
    Rpc rpc = new Rpc();
    try {
      log.debug("Get entity types request to insights {}", JsonFormat.printToString(arg));
      final GetEntityTypesRet ret = rpcService.getEntityTypes(rpc, arg);
      // Same order as the other operations: the status check comes first, and the result is
      // trace-logged only when it succeeds.
      throwIfRetry(rpc);
      log.trace("Get entity types response from insights {}", JsonFormat.printToString(ret));
      return ret;
    } catch (ServiceException e) {
      log.warn("Get entity types failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  @Override
  public UpdateEntityRet UpdateEntity(UpdateEntityArg arg) throws RetryException {
    Rpc rpc = new Rpc();
    try {
      log.debug("Update entity request to insights {}", JsonFormat.printToString(arg));
      final UpdateEntityRet ret = rpcService.updateEntity(rpc, arg);
      throwIfRetry(rpc);
      log.trace("Get entity response from insights {}", JsonFormat.printToString(ret));
      return ret;
    } catch (ServiceException e) {
      log.warn("Get entity failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  @Override
  public DeleteEntityRet DeleteEntity(DeleteEntityArg arg) throws RetryException {
    Rpc rpc = new Rpc();
    try {
      log.debug("Delete entity request to insights {}", JsonFormat.printToString(arg));
      final DeleteEntityRet ret = rpcService.deleteEntity(rpc, arg);
      throwIfRetry(rpc);
      log.trace("Delete entity response from insights {}", JsonFormat.printToString(ret));
      return ret;
    } catch (ServiceException e) {
      log.warn("Delete entity request failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  @Override
  public RegisterMetricsRet RegisterMetrics(RegisterMetricsArg arg) throws RetryException {
    Rpc rpc = new Rpc();
    try {
      log.debug("Register metrics request to insights {}", JsonFormat.printToString(arg));
      final RegisterMetricsRet ret = rpcService.registerMetrics(rpc, arg);
      throwIfRetry(rpc);
      log.trace("Register metrics response from insights {}", JsonFormat.printToString(ret));
      return ret;
    } catch (ServiceException e) {
      log.warn("Register metrics failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  @Override
  public UnregisterMetricsRet UnregisterMetrics(UnregisterMetricsArg arg) throws RetryException {
    Rpc rpc = new Rpc();
    try {
      log.debug("Unregister metrics request to insights {}", JsonFormat.printToString(arg));
      final UnregisterMetricsRet ret = rpcService.unregisterMetrics(rpc, arg);
      throwIfRetry(rpc);
      log.trace("Unregister metrics response from insights {}", JsonFormat.printToString(ret));
      return ret;
    } catch (ServiceException e) {
      log.warn("Unregister metrics failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  @Override
  public GetEntitiesWithMetricsRet GetEntitiesWithMetrics(GetEntitiesWithMetricsArg arg)
      throws RetryException {
    Rpc rpc = new Rpc();
    try {
      log.debug("Get entities with metrics request to insights {}", JsonFormat.printToString(arg));
      final GetEntitiesWithMetricsRet ret = rpcService.getEntitiesWithMetrics(rpc, arg);
      throwIfRetry(rpc);
      log.trace("Get entities with metrics response from insights {}",
          JsonFormat.printToString(ret));
      return ret;
    } catch (ServiceException e) {
      log.warn("Get entities with metrics failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  @Override
  public PutEntitiesWithMetricsRet PutEntitiesWithMetrics(PutEntitiesWithMetricsArg arg)
      throws RetryException {
    Rpc rpc = new Rpc();
    try {
      log.debug("Put entities with metrics request to insights {}", JsonFormat.printToString(arg));
      final PutEntitiesWithMetricsRet ret = rpcService.putEntitiesWithMetrics(rpc, arg);
      throwIfRetry(rpc);
      log.trace("Put entities with metrics response from insights {}", JsonFormat.printToString(ret));
      return ret;
    } catch (ServiceException e) {
      log.warn("Put entities with metrics failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  /**
   * Throws exception based on rpc response.
   *
   * @param rpc Rpc handle.
   * @throws com.brimera.prism.exception.InsightsException.RetryException if there is failure occurred
   */
  private void throwIfRetry(Rpc rpc) throws RetryException {
    // Each non-success status is logged once here, before the switch decides whether it is retried
    // or fatal.
    if (rpc.getResponseRpcStatus() != RpcResponseHeader.RpcStatus.kNoError) {
      log.debug("{} recorded in response RPC as status", rpc.getResponseRpcStatus());
    }

    // Outcome by status: kNoError returns; kAppError and kTimeout leave the switch and reach the
    // RetryException below; kTransportError, kCanceled and any other status throw
    // RuntimeException, which the callers' ServiceException handlers do not catch.
    switch (rpc.getResponseRpcStatus()) {
      case kNoError:
        // Done, nothing to verify
        return;
      case kAppError:
        // The application error code is only logged and never examined, so every application error
        // ends in RetryException.
        log.debug("kAppError:{} recorded in response RPC as status", rpc.getResponseAppError());
        break;

      // Exits the switch through break and therefore reaches the final RetryException.
      case kTimeout:
        // retryable operation
        break;

      // Both statuses share the RuntimeException below, so they are treated as fatal and are not
      // retried.
      case kTransportError:
      case kCanceled:
        throw new RuntimeException("RPC should not be canceled");

      // Any status not listed above is fatal; only the kAppError and kTimeout breaks reach the
      // RetryException thrown after the switch.
      default:
        throw new RuntimeException(
            String.format("Unexpected rpc status received: %s", rpc.getResponseRpcStatus().name()));
    }

    // Failure occurred. Retry.
    throw new InsightsException.RetryException();
  }
}
