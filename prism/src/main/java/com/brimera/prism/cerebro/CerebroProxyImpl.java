/*
 * Sends each CerebroProxy call as one blocking RPC to a cached cerebro master stub and turns the
 * RPC's status into a return value or a typed exception. Every public method hands call a lambda
 * that names the stub method. call logs and loops over callOnce. callOnce takes the stub from
 * master(), runs the lambda with a fresh Rpc and inspects that Rpc afterwards. On a transport
 * failure or a not-master answer it passes the stub to forget, so the next attempt looks the
 * leader up again. master() and forget() are synchronized on the instance and are the only code
 * that touches the master field, so all threads share one stub.
 */
package com.brimera.prism.cerebro;

import com.brimera.cerebro.OuterCerebroErrorProto.CerebroErrorProto;
import com.brimera.cerebro.ifc.CerebroInterfaceProto;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CerebroRpcSvc;
import com.brimera.net.Rpc;
import com.brimera.net.RpcClientOnHttp;
import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.base.zk.IZeusOperations;
import com.brimera.prism.base.zk.ZeusOperationsImpl;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.exception.dr.CerebroRpcException.ApplicationException;
import com.brimera.prism.exception.dr.CerebroRpcException.EntityExistsException;
import com.brimera.prism.exception.dr.CerebroRpcException.EntityNotExistsException;
import com.brimera.prism.exception.dr.CerebroRpcException.InstanceNotMasterException;
import com.brimera.prism.exception.dr.CerebroRpcException.MasterDiscoveryFailedException;
import com.brimera.prism.exception.dr.CerebroRpcException.MasterLocationHandleException;
import com.brimera.prism.exception.dr.CerebroRpcException.RetryException;
import com.google.common.net.HostAndPort;
import com.google.protobuf.Message;
import com.google.protobuf.ServiceException;
import com.googlecode.protobuf.format.JsonFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Proxy to the cerebro master, the leader ZooKeeper records for "cerebro". The master found is
 * kept until a call to it fails in transport or it answers that it is no longer the master; a
 * call that fails so (or finds no master) is tried again RETRIES times, RETRY_DELAY_MSEC apart,
 * then its RetryException, InstanceNotMasterException or MasterDiscoveryFailedException reaches
 * the caller. Cerebro's application errors become the matching CerebroRpcException, with the
 * text cerebro gave.
 */
public class CerebroProxyImpl implements CerebroProxy {

  private static final Logger log = LoggerFactory.getLogger(CerebroProxyImpl.class);

  /**
   * The leader name passed to fetchLeader when the master is looked up.
   */
  public static final String CEREBRO = "cerebro";
  /**
   * Retries after the first attempt, so a call makes at most 3 attempts with 2 waits of
   * RETRY_DELAY_MSEC between them, about 2 seconds of waiting before the last failure is thrown.
   */
  private static final int RETRIES = 2;
  private static final long RETRY_DELAY_MSEC = 1000L;

  /** One RPC on the master's stub. */
  private interface Call<R> {
    /**
     * The stub reports failures in rpc's status and error fields, which callOnce reads after this
     * returns; only a ServiceException thrown here skips that check.
     */
    R on(CerebroRpcSvc.BlockingInterface master, Rpc rpc) throws ServiceException;
  }

  /**
   * Built in the constructor over the given ZooKeeper connection and used only by master() to read
   * the current leader.
   */
  private final IZeusOperations zeusOperations;
  /** The master's stub; null until it is found. */
  private CerebroRpcSvc.BlockingInterface master;

  public CerebroProxyImpl(ICloseDisabledZkConnection connection) {
    this.zeusOperations = new ZeusOperationsImpl(connection);
  }

  /**
   * Returns the first successful result. attempt counts from 0, so the rethrow at attempt RETRIES
   * comes on the third failure. Other CerebroRpcExceptions, such as EntityExistsException or
   * MasterLocationHandleException, and RuntimeExceptions from callOnce leave on the first attempt.
   * name is the argument's message type name and is used only in log lines.
   */
  private <R> R call(Message arg, Call<R> call) throws CerebroRpcException {
    String name = arg.getDescriptorForType().getName();
    for (int attempt = 0; ; attempt++) {
      try {
        // The argument is rendered as JSON on every attempt, so a retried call logs it again.
        log.debug("{} to cerebro {}", name, JsonFormat.printToString(arg));
        return callOnce(call);
      } catch (RetryException | InstanceNotMasterException | MasterDiscoveryFailedException e) {
        if (attempt == RETRIES) {
          throw e;
        }
        log.debug("{} to cerebro failed ({}), retrying", name, e.getMessage());
        try {
          Thread.sleep(RETRY_DELAY_MSEC);
        } catch (InterruptedException ie) {
          // An interrupt during the wait ends the loop: the flag is set again for the caller to
          // see, and the last retryable failure is thrown instead of an InterruptedException.
          Thread.currentThread().interrupt();
          throw e;
        }
      }
    }
  }

  private <R> R callOnce(Call<R> call) throws CerebroRpcException {
    // May throw MasterDiscoveryFailedException, which call retries, or
    // MasterLocationHandleException, which it does not.
    CerebroRpcSvc.BlockingInterface stub = master();
    // A new Rpc for each attempt, so status and error text from an earlier attempt never carry
    // into this one.
    Rpc rpc = new Rpc();
    R ret;
    try {
      ret = call.on(stub, rpc);
    } catch (ServiceException e) {
      // A ServiceException is wrapped unchecked, and it is not among the exceptions call retries.
      throw new RuntimeException(e);
    }
    String message = rpc.errorText();
    switch (rpc.getResponseRpcStatus()) {
      case kNoError:
        return ret;
      case kTransportError:
      case kTimeout:
        // Drops the stub before throwing the retryable exception, so the next attempt rediscovers
        // the master; forget clears it only if no other thread has already replaced it.
        forget(stub);
        throw new RetryException(message);
      case kAppError:
        // Application errors are decoded from the error number below.
        break;
      default:
        // Any other status reaches the caller without a retry, with the status and error text in
        // the message.
        throw new RuntimeException(String.format("Cerebro RPC failed with %s: %s",
            rpc.getResponseRpcStatus(), message));
    }
    // forNumber gives null for a number with no enum constant; that case is switched as kNoError,
    // so it lands in the default branch, where the ApplicationException still gets the null type.
    CerebroErrorProto.Type type = CerebroErrorProto.Type.forNumber(rpc.getResponseAppError());
    switch (type == null ? CerebroErrorProto.Type.kNoError : type) {
      case kRetry:
        // Unlike a transport failure, this keeps the stub, so the retry goes to the same master.
        throw new RetryException(message);
      case kNotMaster:
        // The answering instance is no longer the master, so the next attempt looks the leader up
        // again.
        forget(stub);
        throw new InstanceNotMasterException(message);
      case kAlreadyExists:
        throw new EntityExistsException(message);
      case kNonExistent:
        throw new EntityNotExistsException(message);
      default:
        throw new ApplicationException(message, type);
    }
  }

  /** The master's stub, looked up in ZooKeeper when none is known. */
  private synchronized CerebroRpcSvc.BlockingInterface master() throws CerebroRpcException {
    // Checked under the instance lock, so concurrent callers that find no stub make a single
    // ZooKeeper lookup and all use the stub it creates.
    if (master == null) {
      String handle;
      try {
        handle = zeusOperations.fetchLeader(CEREBRO);
      } catch (Exception e) {
        // A failed lookup and a missing leader both become MasterDiscoveryFailedException, which
        // call retries after the delay.
        throw new MasterDiscoveryFailedException(e);
      }
      if (handle == null) {
        throw new MasterDiscoveryFailedException();
      }
      HostAndPort address;
      try {
        // The handle must read host:port; for example "h:2020" gives host h and port 2020, while
        // "h" parses but has no port and is refused below.
        address = HostAndPort.fromString(handle);
      } catch (IllegalArgumentException e) {
        // A badly formed handle is not retried by call, since MasterLocationHandleException is not
        // in its catch list.
        throw new MasterLocationHandleException(e);
      }
      if (!address.hasPort()) {
        throw new MasterLocationHandleException("Invalid master location handle " + handle);
      }
      log.debug("Cerebro master at {}", handle);
      master = CerebroRpcSvc.newBlockingStub(
          new RpcClientOnHttp(address.getHostText(), address.getPort()));
    }
    return master;
  }

  private synchronized void forget(CerebroRpcSvc.BlockingInterface stub) {
    // Compared by identity, so a failure seen on an old stub cannot clear a newer one that another
    // thread has already found.
    if (master == stub) {
      master = null;
    }
  }

  @Override
  public CerebroInterfaceProto.CreateProtectionDomainRet createProtectionDomain(
      CerebroInterfaceProto.CreateProtectionDomainArg arg) throws CerebroRpcException {
    // Every method below follows this pattern: the lambda captures arg and resends it unchanged on
    // each attempt, and the typed Ret comes straight from the stub.
    return call(arg, (master, rpc) -> master.createProtectionDomain(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.MarkProtectionDomainForRemovalRet markProtectionDomainForRemoval(
      CerebroInterfaceProto.MarkProtectionDomainForRemovalArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.markProtectionDomainForRemoval(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.ListProtectionDomainsRet listProtectionDomains(
      CerebroInterfaceProto.ListProtectionDomainsArg arg) throws CerebroRpcException {
    // CerebroServiceImpl.getProtectionDomains calls this with the default argument when it is
    // given no names.
    return call(arg, (master, rpc) -> master.listProtectionDomains(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.QueryProtectionDomainRet queryProtectionDomain(
      CerebroInterfaceProto.QueryProtectionDomainArg arg) throws CerebroRpcException {
    // Called once per name by getProtectionDomains, each call with its own retries.
    return call(arg, (master, rpc) -> master.queryProtectionDomain(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.ChangeProtectionDomainModeRet changeProtectionDomainMode(
      CerebroInterfaceProto.ChangeProtectionDomainModeArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.changeProtectionDomainMode(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.RestoreEntitiesRet restoreEntities(
      CerebroInterfaceProto.RestoreEntitiesArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.restoreEntities(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.QuerySnapshotsRet querySnapshots(
      CerebroInterfaceProto.QuerySnapshotsArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.querySnapshots(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.ModifySnapshotsRet modifySnapshots(
      CerebroInterfaceProto.ModifySnapshotsArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.modifySnapshots(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.AddOutOfBandScheduleRet addOutOfBandSchedule(
      CerebroInterfaceProto.AddOutOfBandScheduleArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.addOutOfBandSchedule(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.RemoveOutOfBandSchedulesRet removeOutOfBandSchedules(
      CerebroInterfaceProto.RemoveOutOfBandSchedulesArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.removeOutOfBandSchedules(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.AddEntitiesRet addEntities(
      CerebroInterfaceProto.AddEntitiesArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.addEntities(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.RemoveEntitiesRet removeEntities(
      CerebroInterfaceProto.RemoveEntitiesArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.removeEntities(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.ApplyScheduleRet applySchedule(
      CerebroInterfaceProto.ApplyScheduleArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.applySchedule(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.ChangeReplicationStateRet changeReplicationState(
      CerebroInterfaceProto.ChangeReplicationStateArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.changeReplicationState(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.UpdateStretchParamsRet updateStretchParams(
      CerebroInterfaceProto.UpdateStretchParamsArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.updateStretchParams(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.SetSraStateRet setSraState(
      CerebroInterfaceProto.SetSraStateArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.setSraState(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.AddRemoteSiteRet addRemoteSite(
      CerebroInterfaceProto.AddRemoteSiteArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.addRemoteSite(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.UpdateRemoteSiteRet updateRemoteSite(
      CerebroInterfaceProto.UpdateRemoteSiteArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.updateRemoteSite(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.ListRemoteSitesRet listRemoteSites(
      CerebroInterfaceProto.ListRemoteSitesArg arg) throws CerebroRpcException {
    // Both getRemoteSites and getRemoteSite in CerebroServiceImpl go through this one listing RPC.
    return call(arg, (master, rpc) -> master.listRemoteSites(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.MarkRemoteSiteForRemovalRet markRemoteSiteForRemoval(
      CerebroInterfaceProto.MarkRemoteSiteForRemovalArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.markRemoteSiteForRemoval(rpc, arg));
  }

  @Override
  public CerebroInterfaceProto.RetrieveSnapshotRet retrieveSnapshot(
      CerebroInterfaceProto.RetrieveSnapshotArg arg) throws CerebroRpcException {
    return call(arg, (master, rpc) -> master.retrieveSnapshot(rpc, arg));
  }
}
