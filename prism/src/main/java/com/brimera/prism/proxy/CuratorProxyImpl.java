package com.brimera.prism.proxy;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.protobuf.ServiceException;
import com.googlecode.protobuf.format.JsonFormat;
import com.brimera.curator.OuterCuratorErrorProto.CuratorErrorProto.Type;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.CuratorClientRpcSvc;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.GetMasterLocationArg;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.GetMasterLocationRet;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsArg;
import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsRet;
import com.brimera.net.Rpc;
import com.brimera.net.RpcClient;
import com.brimera.net.RpcClientOnHttp;
import com.brimera.net.RpcProto.RpcResponseHeader;
import com.brimera.prism.base.RetryDelayHandler;
import com.brimera.prism.exception.CuratorException.MasterLocationHandleException;
import com.brimera.prism.exception.CuratorException.RetryException;
import com.brimera.prism.exception.CuratorException.RpcServiceException;

import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RPC Client for Curator calls. This obtains the master location from the local Curator
 * instance and marks the master as unknown when the master reports that it is no longer master,
 * so that a retry discovers it again.
 */
public class CuratorProxyImpl implements CuratorProxy {

  private static final Logger log = LoggerFactory.getLogger(CuratorProxyImpl.class);

  // Local Curator instance that is asked for the master location
  private static final String DEFAULT_CURATOR_HOST = "127.0.0.1";
  private static final int DEFAULT_CURATOR_PORT = 2010;

  // Default number of retries for a single RPC failure
  private static final int DEFAULT_NUM_RETRIES = 3;

  // Default delay between reties
  private static final int DEFAULT_RETRY_DELAY_MILLISECS = 2000;

  // Curator master details address
  private String masterAddress;
  private int masterPort;
  private boolean masterKnown;

  // Rpc client and rpc service object
  private RpcClient rpcClientToMaster;
  private CuratorClientRpcSvc.BlockingInterface rpcServiceToMaster;

  /**
   * API to get a proxy instance of curator proxy with Default Retry delay handler
   * {@link RetryDelayHandler}
   *
   * @return CuratorProxy
   */

  public static CuratorProxy getRetryingProxyInstance(int numRetries_, int retryDelayInMilliSecs_) {
    // Wraps a new CuratorProxyImpl in a RetryDelayHandler behind a JDK dynamic proxy that
    // implements only CuratorProxy. Each call builds its own instance, so the cached master
    // location belongs to the returned proxy and is never shared between proxies.
    return (CuratorProxy)
        Proxy.newProxyInstance(
            CuratorProxy.class.getClassLoader(),
            new Class[]{CuratorProxy.class},
            new RetryDelayHandler<>(
                new CuratorProxyImpl(),
                numRetries_,
                retryDelayInMilliSecs_));
  }

  /**
   * Uses 3 retries with a 2000 ms delay.
   */
  public static CuratorProxy getRetryingProxyInstance() {
    return getRetryingProxyInstance(DEFAULT_NUM_RETRIES, DEFAULT_RETRY_DELAY_MILLISECS);
  }

  /**
   * Private so instances are only obtained through getRetryingProxyInstance and always come
   * wrapped in the retry handler.
   */
  private CuratorProxyImpl() {
  }

  /**
   * This discovers and builds the rpc client and service for Curator master if it does not
   * already exist.
   *
   * @throws RpcServiceException
   */
  private void checkAndDetermineCuratorMaster()
      throws RpcServiceException {
    GetMasterLocationRet ret;

    log.debug("Proceeding to check and determine master node");
    // If master is already known, then return
    if (masterKnown) {
      log.debug("Node with IP {} is marked as master", masterAddress);
      return;
    }

    // A fresh client to the local instance is built on each discovery and is not kept after the
    // master handle is read.
    log.debug("Proceeding to determine master node");
    // Since master is not known, ask the local Curator instance for its location
    RpcClient rpcClient = new RpcClientOnHttp(DEFAULT_CURATOR_HOST, DEFAULT_CURATOR_PORT);
    CuratorClientRpcSvc.BlockingInterface rpcService =
        CuratorClientRpcSvc.newBlockingStub(rpcClient);
    Rpc rpc = new Rpc();
    try {
      ret = rpcService.getMasterLocation(
          rpc,
          GetMasterLocationArg.newBuilder().build());
    } catch (ServiceException e) {
      log.debug("Service exception while executing usage stats rpc", e);
      throw new RpcServiceException(e);
    }
    // A failed status from the local instance is reported as RpcServiceException, not
    // RetryException.
    if (rpc.getResponseRpcStatus() != RpcResponseHeader.RpcStatus.kNoError) {
      String errorMessage = String.format("RPC returned with error %s",
          rpc.getResponseRpcStatus().name());
      log.debug(errorMessage);
      throw new RpcServiceException(errorMessage);
    }

    // Get master location from the response and create the rpc to master
    try {
      log.debug("Master handle received is {}", ret.getMasterHandle());
      setAddressFromHandle(ret.getMasterHandle());
      rpcClientToMaster = new RpcClientOnHttp(masterAddress, masterPort);
      rpcServiceToMaster = CuratorClientRpcSvc.newBlockingStub(rpcClientToMaster);
      // Set only after the client and stub exist, so a bad handle leaves masterKnown false and the
      // next call asks the local instance again.
      masterKnown = true;
      log.debug("Master node is running at {}:{}", masterAddress, masterPort);
    } catch (MasterLocationHandleException e) {
      throw new RpcServiceException(e);
    }
  }

  /**
   * Sets the masters IP address and port from the master handle. This throws and exception if the
   * handle is invalid.
   *
   * @param masterHandle master location handle in the form address:port
   * @throws MasterLocationHandleException thrown when master handle is invalid.
   */
  private void setAddressFromHandle(String masterHandle)
      throws MasterLocationHandleException {
    log.debug("Parsing master handle {}", masterHandle);
    // Splits on ':' with trimming and empty parts dropped: " a : 2010 " gives [a, 2010] and
    // "a::2010" also gives two parts. "a:b:2010" gives three parts and is rejected, as is a handle
    // with no port.
    Iterator<String> i =
        Splitter.on(':').trimResults().omitEmptyStrings().split(masterHandle).iterator();
    List<String> parsedMasterHandle = Lists.newArrayList();
    while (i.hasNext()) {
      parsedMasterHandle.add(i.next());
    }
    if (parsedMasterHandle.size() != 2) {
      String errorMessage =
          String.format("Invalid master location handle:%s received", masterHandle);
      log.warn(errorMessage);
      throw new MasterLocationHandleException(errorMessage);
    }
    // First entry in the parsedMasterHandle is the ip address for master and the second is the port
    masterAddress = parsedMasterHandle.get(0);
    // A non-numeric port raises NumberFormatException, which is not a
    // MasterLocationHandleException and is not wrapped into RpcServiceException. masterAddress may
    // already hold the new value at that point, but masterKnown stays false.
    masterPort = Integer.parseInt(parsedMasterHandle.get(1));
  }

  @Override
  public QueryUsageStatsRet getContainerUsageStats(QueryUsageStatsArg queryUsageStatsArg)
      throws RetryException, RpcServiceException {

    // Discovery runs before the null check, so a null argument can still cost an RPC to the local
    // instance.
    checkAndDetermineCuratorMaster();

    Preconditions.checkNotNull(queryUsageStatsArg, "getStatsArg cannot be null");

    // Make an rpc to curator for getting usage stats
    if (rpcClientToMaster == null || rpcServiceToMaster == null) {
      throw new IllegalStateException("Either rpc client or rpc service to Curator "
          + "master is null");
    }

    Rpc rpc = new Rpc();
    QueryUsageStatsRet queryUsageStatsRet;

    try {
      log.debug("Get QueryUsageStatsRet request to curator {}",
          JsonFormat.printToString(queryUsageStatsArg));
      queryUsageStatsRet = rpcServiceToMaster.queryUsageStats(rpc, queryUsageStatsArg);
      log.trace("Get QueryUsageStatsRet response from curator {}",
          JsonFormat.printToString(queryUsageStatsRet));
    } catch (ServiceException e) {
      log.debug("Service exception while executing usage stats rpc", e);
      throw new RpcServiceException(e);
    }

    // The response is returned only when the RPC status is kNoError. Otherwise it is discarded and
    // an exception is thrown.
    throwIfRetryOrServiceError(rpc);

    return queryUsageStatsRet;
  }

  /**
   * Validates the RPC response and throws relevant exception to indicate the error. This gives
   * information whether a retry is possible or returns an unknown error.
   *
   * @param rpc
   * @throws RetryException
   * @throws RpcServiceException
   */
  private void throwIfRetryOrServiceError(Rpc rpc)
      throws RetryException, RpcServiceException {
    if (rpc.getResponseRpcStatus() != RpcResponseHeader.RpcStatus.kNoError) {
      log.debug("{} recorded in response RPC as status", rpc.getResponseRpcStatus());
    }

    // kNoError returns. kAppError with kRetry, kInvalidOperation or kNotMaster becomes
    // RetryException. Any other app error or RPC status becomes RpcServiceException.
    switch (rpc.getResponseRpcStatus()) {
      case kNoError:
        // Done, nothing to verify
        return;
      case kAppError:
        log.debug("kAppError:{} recorded in response RPC as status",
            Type.valueOf(rpc.getResponseAppError()));

        switch (Type.valueOf(rpc.getResponseAppError())) {
          case kRetry:
            throw new RetryException();
          case kInvalidOperation:
          // kInvalidOperation is handled the same way as kNotMaster: the cached master is dropped
          // so the retried call discovers it again.
          case kNotMaster:
            log.debug(
                String.format("Instance with IP %s raised not a master error", masterAddress));
            // Master failed over, mark the master as unknown and retry
            masterKnown = false;
            rpcClientToMaster = null;
            rpcServiceToMaster = null;
            throw new RetryException();
          default:
            String s = String.format("Application error %s raised",
                Type.valueOf(rpc.getResponseAppError()).name());
            log.debug(s);
            throw new RpcServiceException(s);
        }

      default:
        String s = String.format("RPC error %s raised", rpc.getResponseRpcStatus().name());
        log.debug(s);
        throw new RpcServiceException(s);
    }
  }
}
