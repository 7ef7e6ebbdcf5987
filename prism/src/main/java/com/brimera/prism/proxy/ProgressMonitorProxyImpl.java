/*
 * Sends fetch, lookup, update and delete progress-info RPCs over HTTP to a Progress Monitor
 * server, failing over across a fixed list of three hosts. Each of the four public methods holds
 * the instance lock and gets a stub, reusing the cached one or building one for the current host
 * index. It then makes the call and passes the RPC's response status to
 * throwIfRetryOrServiceError, which decides whether to return, move to the next host or fail. The
 * client, stub and chosen IP are fields shared by all four methods, and every failure path clears
 * the client and stub so that the next attempt connects afresh. Instances come only from
 * getRetryingProxyInstance, which wraps a new one in a RetryDelayHandler.
 */
package com.brimera.prism.proxy;

import com.google.common.base.Preconditions;
import com.google.protobuf.ServiceException;
import com.googlecode.protobuf.format.JsonFormat;
import com.brimera.net.Rpc;
import com.brimera.net.RpcClient;
import com.brimera.net.RpcClientOnHttp;
import com.brimera.net.RpcProto;
import com.brimera.prism.base.RetryDelayHandler;
import com.brimera.prism.exception.ProgressMonitorException;
import com.brimera.progress_monitor.ProgressMonitorProto;
import com.brimera.progress_monitor.ifc.ProgressMonitorInterfaceProto;

import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ProgressMonitor Proxy implementation calling RPCs on the Progress Monitor server
 */
public class ProgressMonitorProxyImpl implements ProgressMonitorProxy {

  private static final Logger log = LoggerFactory.getLogger(ProgressMonitorProxyImpl.class);
  /**
   * Port used for every host in the list; only the host part changes between attempts.
   */
  private static final int DEFAULT_PROGRESS_MONITOR_PORT = 3025;
  /**
   * Defaults used by the no-argument factory; the delay is in milliseconds, so 2000 means two
   * seconds between handler-level retries.
   */
  private static final int DEFAULT_NUM_RETRIES = 3;
  private static final int DEFAULT_RETRY_DELAY_MILLISECS = 2000;


  /**
   * Host of the stub currently cached; it is set only when a new stub is built and is otherwise
   * used only in log messages.
   */
  private String serviceIP;
  /**
   * Candidate hosts, tried in index order; the length of 3 bounds each method's loop, so one call
   * makes at most three attempts.
   */
  private static final String[] hosts = new String[]{
      "zk1",
      "zk2",
      "zk3"
  };

  /**
   * The client and stub are built together and cleared together; a non-null stub means the
   * existing connection is reused.
   */
  private RpcClient rpcClient;
  ProgressMonitorInterfaceProto.ProgressMonitorRpcSvc.BlockingInterface rpcService;

  /**
   * Get a dynamic proxy instance for {@link ProgressMonitorProxy} that retries on Progress
   * Monitor RPC failures with fixed delay between retries. The proxy instance wraps a new
   * {@link ProgressMonitorProxyImpl} in a {@link RetryDelayHandler}; transient errors are
   * indicated by the {@link ProgressMonitorException.RetryException}.
   *
   * @param retries     int specifying the number of times to retry the RPC
   * @param delayMillis int specifying the delay after which the RPC has to be
   *                    retried (in milliseconds)
   */
  public static ProgressMonitorProxy getRetryingProxyInstance(
      int retries, int delayMillis) {
    // The proxy implements only ProgressMonitorProxy and forwards through the handler to one
    // wrapped instance, so every call on this proxy shares that instance's cached connection.
    return (ProgressMonitorProxy) Proxy.newProxyInstance(ProgressMonitorProxy.class.getClassLoader(),
        new Class[]{ProgressMonitorProxy.class},
        new RetryDelayHandler<>(new ProgressMonitorProxyImpl(),
            retries, delayMillis));
  }

  /**
   * Get a dynamic proxy instance for {@link ProgressMonitorProxy} that retries on Progress
   * Monitor RPC failures, using the default number of retries and the default delay
   * between retries.
   */
  public static ProgressMonitorProxy getRetryingProxyInstance() {
    return getRetryingProxyInstance(
        DEFAULT_NUM_RETRIES, DEFAULT_RETRY_DELAY_MILLISECS);
  }

  /**
   * Private so that instances are created only through the retrying factories.
   */
  private ProgressMonitorProxyImpl() {
  }

  /**
   * Get the progress monitor server ip for the given host index, wrapping
   * around the list of hosts.
   */
  private String getProgressMonitorServiceIp(int hostIndex) {
    // The modulo keeps any non-negative index in range. For example, index 4 gives 4 % 3 = 1,
    // which is "zk2"; the loop indices 0 to 2 map one to one.
    return hosts[hostIndex % hosts.length];
  }

  private void checkAndCreateProgressMonitorRpcService(int hostIndex) throws ProgressMonitorException.RpcServiceException {
    // hostIndex is ignored while a stub is cached. So if the last call ended on "zk2", the next
    // call's first attempt goes to "zk2" again rather than to "zk1".
    if (rpcService != null) {
      log.debug("Connected to Progress Monitor server at ip {}", serviceIP);
      return;
    }

    // The IP must be chosen before the client is built from it, and the stub wraps that client.
    serviceIP = getProgressMonitorServiceIp(hostIndex);
    rpcClient = new RpcClientOnHttp(serviceIP, DEFAULT_PROGRESS_MONITOR_PORT);
    rpcService = ProgressMonitorInterfaceProto.ProgressMonitorRpcSvc.newBlockingStub(rpcClient);
    log.debug("Connecting to Progress Monitor server at {}:{}", serviceIP, DEFAULT_PROGRESS_MONITOR_PORT);
  }

  /**
   * synchronized because each call reads and may replace the shared client, stub and IP; this
   * serializes all four RPC methods on one instance.
   */
  @Override
  public synchronized ProgressMonitorInterfaceProto.FetchAllProgressInfoRet
  fetchAllProgressInfo(ProgressMonitorInterfaceProto.FetchAllProgressInfoArg fetchArg)
      throws ProgressMonitorException.RetryException, ProgressMonitorException.RpcServiceException {

    Preconditions.checkNotNull(fetchArg, "fetchArg  cannot be null");
    ProgressMonitorInterfaceProto.FetchAllProgressInfoRet response = null;
    Rpc rpc = null;
    // One attempt per iteration. The loop is left by a return or a throw; only a RetryException on
    // a host other than the last lets it continue.
    for (int hostIndex = 0; hostIndex < hosts.length; hostIndex++) {
      try {
        checkAndCreateProgressMonitorRpcService(hostIndex);
        // This guard's IllegalStateException is not caught below, so it would reach the caller
        // unwrapped.
        if (rpcClient == null || rpcService == null) {
          throw new IllegalStateException("Either rpc client or rpc service to "
              + "Progress Monitor Service is null");
        }

        // A new Rpc per attempt, so the status checked afterwards belongs to this attempt only.
        rpc = new Rpc();
        log.debug("Sending fetchAllProgressInfo request to progress monitor {}",
            JsonFormat.printToString(fetchArg));
        response = rpcService.fetchAllProgressInfo(rpc, fetchArg);
        log.trace("Receiving fetchAllProgressInfo response from progress monitor {}",
            response == null ? "null" : JsonFormat.printToString(response));
        // hasMoreHosts is true at indices 0 and 1 and false at 2, so a transport error on the last
        // host becomes an RpcServiceException instead of a retry.
        throwIfRetryOrServiceError(rpc, hostIndex < hosts.length - 1);
        // Reached for kNoError and also for an application status of kNoError or kNoObject, so the
        // response is returned in those cases too.
        return response;
      } catch (ServiceException e) {
        // A ServiceException from the stub does not fail over: the connection is cleared and the
        // error is wrapped and thrown at once.
        log.warn("Failed fetching progress monitors", e.getMessage());
        rpcClient = null;
        rpcService = null;
        throw new ProgressMonitorException.RpcServiceException(e);
      } catch (ProgressMonitorException.RetryException e) {
        // Clearing the stub makes the next iteration build one for hosts[hostIndex + 1]; on the
        // last host the RetryException is rethrown for the wrapping handler to see.
        log.warn("Failed sending RPC to Progress Monitor server at {}, Retrying", serviceIP);
        rpcClient = null;
        rpcService = null;
        if (hostIndex == hosts.length - 1) {
          throw e;
        }
      } catch (ProgressMonitorException.RpcServiceException e) {
        // A non-retryable status clears the connection and propagates without trying the remaining
        // hosts.
        rpcClient = null;
        rpcService = null;
        throw e;
      }
    }
    // Not reached in practice: the attempt on the last host either returns or throws.
    return response;
  }

  /**
   * Same host walk, status check and connection reset as fetchAllProgressInfo, applied to the
   * lookup RPC.
   */
  @Override
  public synchronized ProgressMonitorInterfaceProto.LookupProgressInfoRet
  lookupProgressInfo(ProgressMonitorInterfaceProto.LookupProgressInfoArg lookupArg)
      throws ProgressMonitorException.RetryException, ProgressMonitorException.RpcServiceException {
    Preconditions.checkNotNull(lookupArg, "lookupArg  cannot be null");
    ProgressMonitorInterfaceProto.LookupProgressInfoRet response = null;
    Rpc rpc = null;
    for (int hostIndex = 0; hostIndex < hosts.length; hostIndex++) {
      try {
        checkAndCreateProgressMonitorRpcService(hostIndex);
        if (rpcClient == null || rpcService == null) {
          throw new IllegalStateException("Either rpc client or rpc service to "
              + "Progress Monitor Service is null");
        }

        rpc = new Rpc();
        log.debug("Sending lookupProgressInfo request to progress monitor {}",
            JsonFormat.printToString(lookupArg));
        response = rpcService.lookupProgressInfo(rpc, lookupArg);
        log.trace("Receiving lookupProgressInfo response from progress monitor {}",
            response == null ? "null" : JsonFormat.printToString(response));
        throwIfRetryOrServiceError(rpc, hostIndex < hosts.length - 1);
        return response;
      } catch (ServiceException e) {
        log.warn("Failed looking up progress monitors", e.getMessage());
        rpcClient = null;
        rpcService = null;
        throw new ProgressMonitorException.RpcServiceException(e);
      } catch (ProgressMonitorException.RetryException e) {
        log.warn("Failed sending RPC to Progress Monitor server at {}, Retrying", serviceIP);
        rpcClient = null;
        rpcService = null;
        if (hostIndex == hosts.length - 1) {
          throw e;
        }
      } catch (ProgressMonitorException.RpcServiceException e) {
        rpcClient = null;
        rpcService = null;
        throw e;
      }
    }
    return response;
  }

  /**
   * Same host walk, status check and connection reset as fetchAllProgressInfo, applied to the
   * update RPC.
   */
  @Override
  public synchronized ProgressMonitorInterfaceProto.UpdateProgressInfoRet
  updateProgressInfo(ProgressMonitorInterfaceProto.UpdateProgressInfoArg updateArg)
      throws ProgressMonitorException.RetryException, ProgressMonitorException.RpcServiceException {
    Preconditions.checkNotNull(updateArg, "updateArg  cannot be null");
    ProgressMonitorInterfaceProto.UpdateProgressInfoRet response = null;
    Rpc rpc = null;
    for (int hostIndex = 0; hostIndex < hosts.length; hostIndex++) {
      try {
        checkAndCreateProgressMonitorRpcService(hostIndex);
        if (rpcClient == null || rpcService == null) {
          throw new IllegalStateException("Either rpc client or rpc service to "
              + "Progress Monitor Service is null");
        }

        rpc = new Rpc();
        log.debug("Sending updateProgressInfo request to progress monitor {}",
            JsonFormat.printToString(updateArg));
        response = rpcService.updateProgressInfo(rpc, updateArg);
        log.trace("Receiving updateProgressInfo response from progress monitor {}",
            response == null ? "null" : JsonFormat.printToString(response));
        throwIfRetryOrServiceError(rpc, hostIndex < hosts.length - 1);
        return response;
      } catch (ServiceException e) {
        log.warn("Failed looking updating progress monitor", e.getMessage());
        rpcClient = null;
        rpcService = null;
        throw new ProgressMonitorException.RpcServiceException(e);
      } catch (ProgressMonitorException.RetryException e) {
        log.warn("Failed sending RPC to Progress Monitor server at {}, Retrying", serviceIP);
        rpcClient = null;
        rpcService = null;
        if (hostIndex == hosts.length - 1) {
          throw e;
        }
      } catch (ProgressMonitorException.RpcServiceException e) {
        rpcClient = null;
        rpcService = null;
        throw e;
      }
    }
    return response;
  }

  /**
   * Same host walk, status check and connection reset as fetchAllProgressInfo, applied to the
   * delete RPC.
   */
  @Override
  public synchronized ProgressMonitorInterfaceProto.DeleteProgressInfoRet
  deleteProgressInfo(ProgressMonitorInterfaceProto.DeleteProgressInfoArg deleteArg)
      throws ProgressMonitorException.RetryException, ProgressMonitorException.RpcServiceException {
    Preconditions.checkNotNull(deleteArg, "deleteArg  cannot be null");
    ProgressMonitorInterfaceProto.DeleteProgressInfoRet response = null;
    Rpc rpc = null;
    for (int hostIndex = 0; hostIndex < hosts.length; hostIndex++) {
      try {
        checkAndCreateProgressMonitorRpcService(hostIndex);
        if (rpcClient == null || rpcService == null) {
          throw new IllegalStateException("Either rpc client or rpc service to "
              + "Progress Monitor Service is null");
        }

        rpc = new Rpc();
        log.debug("Sending deleteProgressInfo request to progress monitor {}",
            JsonFormat.printToString(deleteArg));
        response = rpcService.deleteProgressInfo(rpc, deleteArg);
        log.trace("Receiving deleteProgressInfo response from progress monitor {}",
            response == null ? "null" : JsonFormat.printToString(response));
        throwIfRetryOrServiceError(rpc, hostIndex < hosts.length - 1);
        return response;
      } catch (ServiceException e) {
        log.warn("Failed deleting progress monitor", e.getMessage());
        rpcClient = null;
        rpcService = null;
        throw new ProgressMonitorException.RpcServiceException(e);
      } catch (ProgressMonitorException.RetryException e) {
        log.warn("Failed sending RPC to Progress Monitor server at {}, Retrying", serviceIP);
        rpcClient = null;
        rpcService = null;
        if (hostIndex == hosts.length - 1) {
          throw e;
        }
      } catch (ProgressMonitorException.RpcServiceException e) {
        rpcClient = null;
        rpcService = null;
        throw e;
      }
    }
    return response;
  }

  /**
   * Turns the response status into an outcome. A normal return means success, RetryException means
   * try the next host, and RpcServiceException means give up.
   */
  private void throwIfRetryOrServiceError(Rpc rpc, boolean hasMoreHosts)
      throws ProgressMonitorException.RetryException, ProgressMonitorException.RpcServiceException {
    String errorString;
    if (rpc.getResponseRpcStatus() != RpcProto.RpcResponseHeader.RpcStatus.kNoError) {
      log.debug("{} recorded in response RPC as status", rpc.getResponseRpcStatus());
    }
    switch (rpc.getResponseRpcStatus()) {
      case kNoError:
        // No error.
        break;

      case kAppError:
        log.debug("kAppError:{} recorded in " + "response RPC as status",
            ProgressMonitorProto.ProgressMonitorErrorProto.Type.valueOf(rpc.getResponseAppError()));
        // The application error arrives as a number and is mapped to the Progress Monitor error
        // type before deciding.
        switch (ProgressMonitorProto.ProgressMonitorErrorProto.Type.valueOf(rpc.getResponseAppError())) {
          // Add specific application errors here
          case kNoError:
          // Both kNoError and kNoObject count as success, so the caller returns whatever response
          // it got.
          case kNoObject:
            break;

          // Retryable whether or not hosts remain; on the last host the caller rethrows it.
          case kRetry:
            throw new ProgressMonitorException.RetryException();

          // Any other application error type fails with its type name in the message.
          default:
            errorString = String.format("Application error %s raised",
                ProgressMonitorProto.ProgressMonitorErrorProto.Type.valueOf(rpc.getResponseAppError()).name());
            log.debug(errorString);
            throw new ProgressMonitorException.RpcServiceException(errorString);
        }
        break;

      // Transport errors
      case kTransportError:
        // A transport error moves on to the next host while one remains.
        if (hasMoreHosts) {
          throw new ProgressMonitorException.RetryException();
        }
        // Falls through: no more hosts to retry on.
      default:
        // Reached for any other RPC status, and for a transport error on the last host.
        errorString = String.format("RPC error %s raised", rpc.getResponseRpcStatus().name());
        log.debug(errorString);
        throw new ProgressMonitorException.RpcServiceException(errorString);
    }
  }

}
