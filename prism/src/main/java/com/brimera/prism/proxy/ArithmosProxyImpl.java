package com.brimera.prism.proxy;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.protobuf.ServiceException;
import com.googlecode.protobuf.format.JsonFormat;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto;
import com.brimera.arithmos.ifc.ArithmosTypeProto;
import com.brimera.net.Rpc;
import com.brimera.net.RpcClient;
import com.brimera.net.RpcClientOnHttp;
import com.brimera.net.RpcProto;
import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.base.zk.IZeusOperations;
import com.brimera.prism.base.zk.ZeusComponentNames;
import com.brimera.prism.base.zk.ZeusOperationsImpl;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.prism.exception.ArithmosException.MasterLocationHandleException;
import com.brimera.prism.exception.ArithmosException.RetryException;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Proxy that finds the Arithmos master and forwards requests to it. Every public call first makes
 * sure the master is KNOWN, then maps RPC failures to RetryException or unchecked errors.
 */
public class ArithmosProxyImpl implements ArithmosProxy<ArithmosException.RetryException>{

  private static final Logger log = LoggerFactory.getLogger(ArithmosProxyImpl.class);


  /////////////////////////////////////////////////////////////////////////////////////////////////
  // Master discovery protocol
  /////////////////////////////////////////////////////////////////////////////////////////////////

  private static final String MASTER_DISCOVERY_ERROR =
          "Another thread initiated the master discovery. Retry requested";
  private static final String MASTER_DISCOVERY_FAILED_ERROR =
          "Failed to determine the master instance. Retry requested";

  /**
   * Minimum gap after a failed discovery before another one may start.
   */
  private static final long MASTER_DISCOVERY_RETRY_WAIT_MSEC = 200L;
  /**
   * Longest time the state may stay RESOLVING before it is reset to UNKNOWN.
   */
  private static final long MASTER_DISCOVERY_RESET_WAIT_MSEC = 10000L;

  /***********************************************************************************************
   * Container class for internet socket address.
   */
  private static class ArithmosAddress {

    private final String ipAddress;
    private final int port;

    public ArithmosAddress(String ipAddress, int port) {
      this.ipAddress = ipAddress;
      this.port = port;
    }

    public String getIpAddress() {
      return ipAddress;
    }

    public int getPort() {
      return port;
    }
  }

  /***********************************************************************************************
   * Container datastructure for the arithmos master's address and the master incarnation Id.
   */
  private static class ArithmosLocation {

    /**
     * The address is null while the state is UNKNOWN or RESOLVING. Only a KNOWN location carries
     * an address.
     */
    private final ArithmosAddress arithmosAddress;
    private final long incarnationId;

    public ArithmosLocation(ArithmosAddress arithmosAddress, long incarnationId) {
      this.arithmosAddress = arithmosAddress;
      this.incarnationId = incarnationId;

    }

    public String getIpAddress() {
      return arithmosAddress.getIpAddress();
    }

    public int getPort() {
      return arithmosAddress.getPort();
    }

    public long getIncarnationId() {
      return incarnationId;
    }
  }

  /***********************************************************************************************
   * Enum for various possible states of the master location discovery. The state usually
   * transition from
   *   UNKNOWN -> RESOLVING -> KNOWN.
   * In certain failure states the transition is
   *   RESOLVING ->UNKNOWN.
   */
  public enum MasterDiscoveryState {
    /**
     * Master location is unknown. Typically this is the initial entry status.
     */
    UNKNOWN,

    /**
     * Master location has been resolved and RPC client is in valid state to make calls to Master
     * arithmos.
     */
    KNOWN,

    /**
     * Master location is transient state and is trying to be resolved within one thread.
     */
    RESOLVING
  }

  /**
   * This field contains the master arithmos location.
   */
  private ArithmosLocation masterLocation;

  /**
   * This field records the system time in milliseconds when last time a discovery call failed.
   * It may be used to decide when to retry the resolution of master arithmos.
   */
  private long lastMasterDiscoveryFailedMsec;

  /**
   * This field tracks the system time in milliseconds, when last time the state of the master
   * discovery was set as RESOLVING.
   */
  private long lastMasterDiscoveryStateSetAsResolvingMsec;

  /**
   * This field decides which state the discovery is in. Refer MasterDiscoveryState for the state
   * machine diagrams.
   */
  private MasterDiscoveryState masterDiscoveryState =
          MasterDiscoveryState.UNKNOWN;

  /**
   * This counter is for tracking the incarnation of the master. It should be incremented whenever
   * the master location is marked valid or the master location is marked invalid i.e. masterLocation
   * is set with a resolved address or masterLocation is reset with a null address.
   * This is used mainly for synchronizing our cache state with Arithmos. When ever a failure
   * happen, we record the incarnation id during which this failure was encountered. We then
   * invalidate our cache only if the current incarnation of the master is same as the failure
   * incarnation. This helps bypass many extra refresh requests by locking.
   */
  private long masterIncarnationCounter = 0L;

  /**
   * Guards masterDiscoveryState, masterLocation, masterIncarnationCounter and both timestamps; all
   * state changes happen while it is held.
   */
  private final Object stateLockObject = new Object();

  /////////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors and private fields.
  /////////////////////////////////////////////////////////////////////////////////////////////////

  private static final String DEFAULT_ARITHMOS_HOST = "127.0.0.1";
  /**
   * Used both for the local instance and as the port for a leader address taken from Zeus.
   */
  private static final int DEFAULT_ARITHMOS_PORT = 2025;

  /**
   * Reassigned by updateMasterLocation whenever a master is resolved.
   */
  private RpcClient rpcClient;
  private ArithmosInterfaceProto.ArithmosRpcSvc.BlockingInterface rpcService;
  private IZeusOperations zeusOperations;

  /***********************************************************************************************
   * The primary constructor. We will construct a default local RPC client and attach a blocking
   * rpc service stub on it. It will be used to converse with the default arithmos. If this
   * arithmos happen to be the master, then we will initialze the RPC client with the actual
   * location of the master instance. If this instance is not a master, then RPC client vriable have
   * been initialized with default IP and default port and hence can still be used to communicate
   * with the non-master arithmos.
   */
  public ArithmosProxyImpl() {
    // No ZK connection is given here, so the Zeus fallback in discovery cannot succeed.
    this(DEFAULT_ARITHMOS_HOST, DEFAULT_ARITHMOS_PORT, null);
  }

  public ArithmosProxyImpl(String ip, int port, ICloseDisabledZkConnection connection) {
    log.info("Constructing proxy to Arithmos service at {}:{}", ip, port);
    // The starting client points at the given address and is replaced once the master becomes
    // KNOWN.
    this.rpcClient = new RpcClientOnHttp(ip, port);
    this.rpcService = ArithmosInterfaceProto.ArithmosRpcSvc.newBlockingStub(rpcClient);
    if (connection != null) {
      this.zeusOperations = new ZeusOperationsImpl(connection);
    }
  }

  /***********************************************************************************************
   * If the argument incarnation id is same as the current master's incarnation id, then we cause
   * the valid master location to be marked as UNKNOWN.
   *
   * @param masterIncarnationId the incarnation of the master when the failure to communication with
   *                            discovered master instance of Arithmos happen.
   */
  private void markMasterInvalid(long masterIncarnationId) {
    log.debug("Call made with incarnation id {}", masterIncarnationId);
    synchronized (stateLockObject) {
      // Failures carry the incarnation seen when the request was sent. A failure from an older
      // incarnation is ignored, so a master that was already rediscovered is not thrown away by a
      // late error.
      if (masterLocation.getIncarnationId() != masterIncarnationId) {
        log.debug("Master location already updated with incarnation id {}",
                masterLocation.getIncarnationId());
        return;
      }
      masterDiscoveryState = MasterDiscoveryState.UNKNOWN;
      // Bumping the counter here also makes any later failure reported against the old incarnation
      // a no-op.
      masterLocation = new ArithmosLocation(null, (++masterIncarnationCounter));
      log.debug("Master location marked as UNKNOWN");
    }
  }

  /***********************************************************************************************
   * The method determines if there is an Arithmos master instance available. In case the master
   * instance is not resolved, then the method will determine location of the master instance.
   *
   * The state diagram for the master discovery process can be simplified as below:
   *
   *     UNKNOWN
   *        |
   *        |
   *        |MasterDiscover success
   *        |
   *        |
   *        I
   *     RESOLVING             (after 10s)      UNKNOWN
   *        |     \                            /
   *        |      \                          /
   *        |       \                        /
   *        |        I         X            /
   *        |          ||          I      /
   *        |           \           \     /
   *        |            \           I   /
   *        |             RESOLVING     /
   *        |                          /
   *        |                         /
   *        |                        /
   *        I         RPCException /
   *      KNOWN --------------->  UNKNOWN
   *
   * As is evident from the state machine, at any point of time in {@code KNOWN} state, RPC failure
   * results into UNKNOWN state. Following requests have {@code entry} in {@code UNKNOWN} and
   * {@code RESOLVING} state will also fail with retry. Even if one single called is able to
   * transition into {@code RESOLVING} state, other calls with {@code entry} in {@code UNKNOWN}
   * or {@code RESOLVING} state will fail with retry. The call which transitioned the state from
   * {@code UNKNOWN} to {@code RESOLVING} is only allowed to resolved the master location and move
   * the state to {@code KNOWN}. A timeout of 10s is used to rollback to UNKNOWN state.
   *
   * @return IP address and port of the Arithmos master instance.
   *
   * @throws RetryException if master could not be determined immediately and retry should be used.
   */
  private ArithmosLocation checkAndDetermineArithmosMaster() throws RetryException {
    ArithmosLocation workingMasterLocation = null;
    // Snapshot of the incarnation counter before this call changes any state. The check after
    // discovery relies on it being exactly one less than the value set by this call's UNKNOWN to
    // RESOLVING move.
    long workingMasterIncarnationId;

    synchronized (stateLockObject) {
      workingMasterIncarnationId = masterIncarnationCounter;
      long currentSystemTime = System.currentTimeMillis();

      switch (masterDiscoveryState) {
        case UNKNOWN:
          // The failure time starts at 0, so the very first call resolves at once. After a failed
          // discovery, new attempts are refused for 200ms, which stops every caller from hammering
          // discovery.
          if (currentSystemTime > lastMasterDiscoveryFailedMsec + MASTER_DISCOVERY_RETRY_WAIT_MSEC) {
            masterDiscoveryState = MasterDiscoveryState.RESOLVING;
            // The location gets a new incarnation with no address while resolving, so any failure
            // reported against the previous master no longer matches.
            masterLocation = new ArithmosLocation(null, (++masterIncarnationCounter));
            lastMasterDiscoveryStateSetAsResolvingMsec = currentSystemTime;
            break;
          }
          log.debug(MASTER_DISCOVERY_FAILED_ERROR);
          throw new ArithmosException.RetryException();

        case RESOLVING:
          // A thread that stays RESOLVING for more than 10s is assumed lost. The state is forced
          // back to UNKNOWN with a new incarnation, so that thread's late result fails the check
          // after discovery.
          if (currentSystemTime > lastMasterDiscoveryStateSetAsResolvingMsec
                  + MASTER_DISCOVERY_RESET_WAIT_MSEC) {
            // More than timeout period has elapsed and still could not resolve to KNOWN state.
            // Set the state to UNKNOWN.
            masterDiscoveryState = MasterDiscoveryState.UNKNOWN;
            masterLocation = new ArithmosLocation(null, (++masterIncarnationCounter));
            log.info("Reseted the master discovery state to unknown.");
            // Recording the reset as a failure makes the next UNKNOWN caller wait the 200ms gap
            // before starting a new discovery.
            lastMasterDiscoveryFailedMsec = System.currentTimeMillis();
          }
          // The caller that performs the reset is also told to retry; discovery restarts only on a
          // later call.
          log.info(MASTER_DISCOVERY_ERROR);
          throw new ArithmosException.RetryException();

        case KNOWN:
          // When KNOWN, the current location is returned without any RPC.
          workingMasterLocation = masterLocation;
          break;

        default:
          // This should practically be unreachable.
          // In case any new state is added and this code is not updated, then this alert will help
          // us.
          String errorMsg = String.format("Unexpected master discovery status: %s",
                  masterDiscoveryState);
          log.error(errorMsg);
          throw new RuntimeException(errorMsg);
      }

    }

    /*
     * The state of the master discovery was in either unknown or discovering state. In both cases,
     * we need to resolve the master location.
     */
    if (workingMasterLocation == null) {
      ArithmosAddress arithmosMaster = null;
      RuntimeException discoveryError = null;
      try {
        // Discovery runs outside the lock so the blocking RPC and Zeus lookup do not hold up other
        // callers. Those callers see RESOLVING and get a RetryException instead of waiting.
        arithmosMaster = discoverArithmosMaster();
      } catch (RetryException ex) {
        log.debug("Master discovery failed");
      } catch (RuntimeException ex) {
        // Fails discovery like a RetryException does, then reaches the caller.
        discoveryError = ex;
      }

      synchronized (stateLockObject) {
        // Only the thread that moved UNKNOWN to RESOLVING passes this check, because its move was
        // the single increment expected since the snapshot taken at entry. For example, with a
        // snapshot of 4, the move makes the counter 5 and 4 + 1 == 5 passes. If the 10s reset or
        // another move bumped it to 6 meanwhile, this thread's result is dropped and the caller
        // retries.
        if (workingMasterIncarnationId + 1 != masterIncarnationCounter) {
          log.info("Current thread is not the latest thread which is resolving master location");
          throw new RetryException();
        }
        // Discovery failed, so the state goes back to UNKNOWN with a new incarnation. The failure
        // time is recorded to start the 200ms gap.
        if (arithmosMaster == null) {
          masterDiscoveryState = MasterDiscoveryState.UNKNOWN;
          masterLocation = new ArithmosLocation(null, (++masterIncarnationCounter));
          lastMasterDiscoveryFailedMsec = System.currentTimeMillis();
          log.debug(MASTER_DISCOVERY_FAILED_ERROR);
          if (discoveryError != null) {
            throw discoveryError;
          }
          throw new RetryException();
        }
        updateMasterLocation(arithmosMaster);
        // The returned location is the KNOWN one with its new incarnation, for use by
        // throwIfRetry.
        workingMasterLocation = masterLocation;
      }
    }
    return workingMasterLocation;
  }

  /***********************************************************************************************
   * @return If the discover process does not encounter a failure, then this method should always
   * return the address of the discovered master.
   *
   * @throws RetryException in case of partial or full failure in the master discovery process, the
   * method will instruct the user of this method to retry their request.
   */
  private ArithmosAddress discoverArithmosMaster() throws RetryException {
    String arithmosMasterHandle = null;
    ArithmosAddress arithmosAddress = null;

    try {
      // The local default instance is asked first. Only a RetryException from that RPC leads to
      // the Zeus fallback; a malformed handle does not.
      arithmosMasterHandle = getMasterLocation();
      arithmosAddress = parseAddressFromHandle(arithmosMasterHandle);
    } catch (RetryException ex) {
      // Fall back to the leader recorded in Zeus.
      try {
        // The Zeus leader value is split on ':' and only the first part is used as the host, with
        // the port always set to the default 2025. When no ZK connection was given, zeusOperations
        // is null, and the resulting exception is turned into a RetryException by the catch below.
        arithmosAddress =
                new ArithmosAddress(zeusOperations
                        .fetchLeader(ZeusComponentNames.ARITHMOS.getDisplayName()).split(":")[0],
                        DEFAULT_ARITHMOS_PORT);
        log.debug("Address given by zeusOperations is {}", arithmosAddress.getIpAddress());
      } catch (Exception e) {
        log.debug("Failed to get the master location. Error: {}", e.getMessage());
        throw new RetryException(e);
      }
    } catch (MasterLocationHandleException ex) {
      // A malformed handle is reported as a retry without trying Zeus.
      String errorMsg =
        String.format("Call to get the master location failed with error:%s", ex.getMessage());
      log.debug(errorMsg);
      throw new RetryException(errorMsg);
    }
    return arithmosAddress;
  }

  private ArithmosAddress parseAddressFromHandle(String masterHandle)
          throws MasterLocationHandleException {

    Iterator<String> iterator =
            Splitter.on(':').trimResults().omitEmptyStrings().split(masterHandle).iterator();

    List<String> addressComponenets = Lists.newArrayList();
    while (iterator.hasNext()) {
      addressComponenets.add(iterator.next());
    }
    if (addressComponenets.size() != 2) {
      String errorMsg =
              String.format("Invalid master location handle:%s received", masterHandle);
      log.warn(errorMsg);
      throw new MasterLocationHandleException(errorMsg);
    }

    String masterLocationIp = addressComponenets.get(0);
    // A non-numeric port throws NumberFormatException, which is unchecked and is not converted
    // into a retry.
    int masterLocationPort = Integer.parseInt(addressComponenets.get(1));
    return new ArithmosAddress(masterLocationIp, masterLocationPort);
  }

  /**
   * Must be called with stateLockObject held. Only a RESOLVING state is promoted to KNOWN.
   */
  private void updateMasterLocation(ArithmosAddress arithmosMaster) {

    if (masterDiscoveryState == MasterDiscoveryState.RESOLVING) {

      // KNOWN gets its own incarnation. Calls that hold this location report failures with this
      // number.
      masterLocation = new ArithmosLocation(arithmosMaster, (++masterIncarnationCounter));
      masterDiscoveryState = MasterDiscoveryState.KNOWN;

      log.debug("Master discovery successful. Ip:{}, port {}",
              arithmosMaster.getIpAddress(), arithmosMaster.getPort());

      // The shared client and stub are replaced to point at the master for the calls that use
      // rpcService.
      rpcClient = new RpcClientOnHttp(masterLocation.getIpAddress(), masterLocation.getPort());

      rpcService = ArithmosInterfaceProto.ArithmosRpcSvc.newBlockingStub(rpcClient);
    } else {
      // The state is reset to UNKNOWN with a new incarnation before throwing, so a later caller
      // starts a fresh discovery.
      masterDiscoveryState = MasterDiscoveryState.UNKNOWN;
      masterLocation = new ArithmosLocation(null, (++masterIncarnationCounter));
      throw new RuntimeException(String.format("Invalid Master discovery state:%s",
              masterDiscoveryState));
    }
  }


  /*************************************************************************************
   * We send a getMasterHande request to the default Arithmos RPC service. If the default instance
   * happens to be the master then it will service this request. In all other cases, we need to
   * resolve and construct the RPC client and chanel to the master. It's because any call to a
   * non-master by any client generally returns a failure in non-master  Arithmos .
   *
   * @return Return the master arithmos location
   * @throws RetryException is thrown if for some reason master cannot be established and retry
   *                        should be issued.
   */
  private String getMasterLocation() throws RetryException {

    ArithmosInterfaceProto.ArithmosRpcSvc.BlockingInterface arithmosRpcSvc =
            ArithmosInterfaceProto.ArithmosRpcSvc
                    .newBlockingStub(new RpcClientOnHttp(DEFAULT_ARITHMOS_HOST,
                            DEFAULT_ARITHMOS_PORT));

    Rpc rpc = new Rpc();

    ArithmosInterfaceProto.GetMasterLocationArg.Builder getMasterLocationArgBuilderBuilder =
            ArithmosInterfaceProto.GetMasterLocationArg.newBuilder();

    ArithmosInterfaceProto.GetMasterLocationRet getMasterLocationRet = null;
    try {
      log.debug("Get master request to {} arithmos {}",
            DEFAULT_ARITHMOS_HOST, JsonFormat.printToString(getMasterLocationArgBuilderBuilder.build()));
      getMasterLocationRet = arithmosRpcSvc.getMasterLocation(rpc,
                                            getMasterLocationArgBuilderBuilder.build());
      log.debug("Get master response from arithmos {}", JsonFormat.printToString(getMasterLocationRet));

    } catch (ServiceException e) {
      log.warn("Get master location rpc failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    } catch (Exception e) {
      log.debug("Exception: ", e);
      throw new RetryException(e.getMessage());
    }

    if (rpc.getResponseRpcStatus() != RpcProto.RpcResponseHeader.RpcStatus.kNoError) {
      log.debug("{} recorded in response RPC as status", rpc.getResponseRpcStatus());
    }

    // Transport, timeout and application errors are retried. kMethodError and unknown statuses
    // fall to the default branch and are unchecked errors. The return value is read only on
    // kNoError.
    switch (rpc.getResponseRpcStatus()) {
      case kNoError: log.debug("Master handle is {}",
                      getMasterLocationRet.getMasterHandle());
                     return getMasterLocationRet.getMasterHandle();

      case kTransportError:
      case kTimeout:
      case kAppError: throw new RetryException();

      case kCanceled: throw new RuntimeException("RPC should not be canceled");

      default: throw new RuntimeException(
              String.format("Unexpected rpc status received: %s",
                      rpc.getResponseRpcStatus().name()));
    }
  }

  /*************************************************************************************************
   * Public API methods which are interfaced by outside clients. Most of the public APIs in both
   * prism central and arithmos follow the same implementation pattern.
   ************************************************************************************************/
  /*************************************************************************************
   * Interfaced by outside client. It returns the stats on the enumerated categories.
   *
   * @param arg This object encapsulates the query arguments. It may enumerate queries breaked
   *            across entity types.
   * @return Returns a list of breaked stats.
   * @throws RetryException See the above comments.
   */
  @Override
  public ArithmosInterfaceProto.MasterGetStatsRet getStats(
          ArithmosInterfaceProto.MasterGetStatsArg arg)
          throws RetryException {

    // Discovery runs before the argument check, so a null argument can still surface as a
    // RetryException while no master is known.
    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.MasterGetStatsRet ret = null;
    try {
      log.debug("Get stats request to arithmos {}", JsonFormat.printToString(arg));
      // The shared stub targets the master installed by the last successful discovery.
      ret = rpcService.masterGetStats(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("Get stats response from arithmos {}", JsonFormat.printToString(ret));

    } catch (ServiceException e) {
      log.warn("Get stats failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }
    return ret;
  }

  /**************************************************************************************************
   * An abstract method which is interfaced by external modules to fetch stats across a given time
   * range. The range is broken into a set of intervals.
   *
   * @param arg Encapsulates the time range and method arguments.
   * @return Returns a list of stats within the enumerated time intervals.
   * @throws RetryException if request cannot be processed immediately.
   */
  @Override
  public ArithmosInterfaceProto.MasterGetTimeRangeStatsRet getTimeRangeStats(
          ArithmosInterfaceProto.MasterGetTimeRangeStatsArg arg)
          throws RetryException {

    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.MasterGetTimeRangeStatsRet ret = null;
    try {
      log.debug("Get time range stats request to arithmos {}",JsonFormat.printToString(arg));
      ret = rpcService.masterGetTimeRangeStats(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("Get time range stats response from arithmos {}",JsonFormat.printToString(ret));

    } catch (ServiceException e) {
      log.warn("Get time range stats failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }

    return ret;
  }

  /**************************************************************************************************
   * Interfaced by external modules to fetch the entities matching the query arguments.
   *
   * @param arg Encapsulates the query arguments.
   * @return Returns the matching entities.
   * @throws RetryException if request cannot be processed immediately.
   */
  @Override
  public ArithmosInterfaceProto.MasterGetEntitiesRet getEntities(
          ArithmosInterfaceProto.MasterGetEntitiesArg arg)
          throws RetryException {

    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.MasterGetEntitiesRet ret = null;
    try {
      log.debug("Get entites request to arithmos {}", JsonFormat.printToString(arg));
      ret = rpcService.masterGetEntities(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("Get entities response from arithmos {}", JsonFormat.printToString(ret));

    } catch (ServiceException e) {
      log.warn("Get cluster entities failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }

    return ret;
  }

  @Override
  public ArithmosInterfaceProto.MasterGetRealTimeStatsRet getRealTimeStats(
          ArithmosInterfaceProto.MasterGetRealTimeStatsArg arg)
          throws RetryException {

    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.MasterGetRealTimeStatsRet ret = null;
    try {
      log.debug("Get real time stats request to arithmos {}",JsonFormat.printToString(arg));
      ret = rpcService.masterGetRealTimeStats(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("Get real time stats response from arithmos {}",JsonFormat.printToString(ret));

    } catch (ServiceException e) {
      log.warn("Get real time stats failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }

    return ret;
  }

  @Override
  public ArithmosInterfaceProto.MasterSpotLightSearchRet spotLightSearch(
          ArithmosInterfaceProto.MasterSpotLightSearchArg arg)
          throws RetryException {

    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.MasterSpotLightSearchRet ret = null;
    try {
      log.debug("Spotlight search request to arithmos {}" , JsonFormat.printToString(arg));

      ret = rpcService.masterSpotLightSearch(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("Spotlight search response from arithmos {}" , JsonFormat.printToString(ret));
    } catch (ServiceException e) {
      log.warn("Spotlight search failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }

    return ret;
  }

  @Override
  public ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesRet masterGetInMemoryTimeRangeStatsInEntities(
          ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesArg arg)
          throws RetryException {

    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.MasterGetInMemoryTimeRangeStatsForEntitiesRet ret = null;
    try {
      log.debug("MasterGetInMemoryTimeRangeStatsForEntities request to arithmos {}" , JsonFormat.printToString(arg));

      ret = rpcService.masterGetInMemoryTimeRangeStatsForEntities(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("MasterGetInMemoryTimeRangeStatsForEntities response from arithmos {}" , JsonFormat.printToString(ret));
    } catch (ServiceException e) {
      log.warn("MasterGetInMemoryTimeRangeStatsForEntities failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }

    return ret;
  }

  @Override
  public ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityRet masterGetTimeRangeStatsInEntity(
          ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityArg arg) throws RetryException {

    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.MasterGetTimeRangeStatsForEntityRet ret = null;
    try {
      log.debug("MasterGetTimeRangeStatsForEntity request to arithmos {}" , JsonFormat.printToString(arg));

      ret = rpcService.masterGetTimeRangeStatsForEntity(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("MasterGetTimeRangeStatsForEntity response from arithmos {}" , JsonFormat.printToString(ret));
    } catch (ServiceException e) {
      log.warn("MasterGetTimeRangeStatsForEntity failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }

    return ret;
  }

  @Override
  public ArithmosInterfaceProto.CreateGenericAttributesAndStatsRet createGenericAttributesAndStats(
          ArithmosInterfaceProto.CreateGenericAttributesAndStatsArg arg) throws RetryException {

    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.CreateGenericAttributesAndStatsRet ret = null;
    try {
      log.debug("CreateGenericAttributesAndStats request to arithmos {}" , JsonFormat.printToString(arg));

      // A new stub is built from the location returned for this call instead of the shared
      // rpcService. The request therefore goes to the same address whose incarnation is passed to
      // throwIfRetry.
      ret = ArithmosInterfaceProto.ArithmosRpcSvc
              .newBlockingStub(new RpcClientOnHttp(arithmosMaster.getIpAddress(),
                                                    arithmosMaster.getPort()))
              .createGenericAttributesAndStats(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("CreateGenericAttributesAndStats response from arithmos {}" , JsonFormat.printToString(ret));
    } catch (ServiceException e) {
      log.warn("CreateGenericAttributesAndStats failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }

    return ret;
  }

  @Override
  public ArithmosInterfaceProto.AgentSendPersistEntitiesRet agentSendPersistEntities(
      ArithmosInterfaceProto.AgentSendPersistEntitiesArg arg) throws
      RetryException {
    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.AgentSendPersistEntitiesRet ret = null;
    try {
      log.debug("AgentSendPersistEntities request to arithmos {}" ,
                                                          JsonFormat.printToString(arg));

      // As with createGenericAttributesAndStats, the stub is built for this call's location so the
      // incarnation checked on failure matches the target.
      ret =
        ArithmosInterfaceProto.ArithmosRpcSvc
                              .newBlockingStub(new RpcClientOnHttp(arithmosMaster.getIpAddress(),
                                                       arithmosMaster.getPort()))
                              .agentSendPersistEntities(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("AgentSendPersistEntities response from arithmos {}" ,
                JsonFormat.printToString(ret));
    } catch (ServiceException e) {
      log.warn("AgentSendPersistEntities failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }

    return ret;
  }

  @Override
  public ArithmosInterfaceProto.MasterSendPersistEntitiesRet masterSendPersistEntities(
      ArithmosInterfaceProto.MasterSendPersistEntitiesArg arg) throws
      RetryException {
    ArithmosLocation arithmosMaster = checkAndDetermineArithmosMaster();
    Preconditions.checkNotNull(arithmosMaster, "Master location cannot be null");
    Preconditions.checkNotNull(arg, "Method arguments cannot be null");

    Rpc rpc = new Rpc();
    ArithmosInterfaceProto.MasterSendPersistEntitiesRet ret = null;
    try {
      log.debug("MasterSendPersistEntities request to arithmos {}" ,
                                                        JsonFormat.printToString(arg));

      // The stub is built for this call's location so the incarnation reported on failure matches
      // the address used.
      ret =
        ArithmosInterfaceProto.ArithmosRpcSvc
                              .newBlockingStub(new RpcClientOnHttp(arithmosMaster.getIpAddress(),
                                                    arithmosMaster.getPort()))
                              .masterSendPersistEntities(rpc, arg);
      throwIfRetry(rpc, arithmosMaster);
      log.trace("MasterSendPersistEntities response from arithmos {}" ,
                                                JsonFormat.printToString(ret));
    } catch (ServiceException e) {
      log.warn("MasterSendPersistEntities failed with ServiceException: {}", e.getMessage());
      throw new RuntimeException(e);
    }

    return ret;
  }


  /**
   * Maps the status of a finished RPC to a result. kNoError returns normally, and a cancel or an
   * unknown status becomes a RuntimeException. Every other handled status becomes a
   * RetryException. Callers invoke this inside their try block; since RetryException is not a
   * ServiceException, it reaches the caller unchanged.
   */
  private void throwIfRetry(Rpc rpc, ArithmosLocation location) throws RetryException {

    if (rpc.getResponseRpcStatus() != RpcProto.RpcResponseHeader.RpcStatus.kNoError) {
      log.debug("{} recorded in response RPC as status", rpc.getResponseRpcStatus());
    }

    switch (rpc.getResponseRpcStatus()) {
      case kNoError: break;
      // Transport and method errors are treated as loss of the master and invalidate this call's
      // incarnation before retrying.
      case kTransportError:
      case kMethodError: {
        String errorMsg =
                String.format("Arithmos instance at IP %s is not the master anymore",
                        location.getIpAddress());
        markMasterInvalid(location.getIncarnationId());
        log.debug(errorMsg);
        throw new RetryException();
      }
      case kCanceled: throw new RuntimeException("RPC should not be canceled");
      // A timeout retries without invalidating the master, so the next call reuses the same
      // location.
      case kTimeout: throw new RetryException();
      case kAppError: {
        log.error("kAppError:{} recorded in response RPC as status",
                ArithmosTypeProto.ArithmosErrorProto.Type.valueOf(rpc.getResponseAppError()));

        switch (ArithmosTypeProto.ArithmosErrorProto.Type.valueOf(rpc.getResponseAppError())) {

          // Only kNotMaster among application errors invalidates the master; other application
          // errors just retry.
          case kNotMaster: {
            String errorMsg =
                    String.format("Arithmos instance at IP %s is not the master anymore",
                            location.getIpAddress());
            markMasterInvalid(location.getIncarnationId());
            log.debug(errorMsg);
            throw new RetryException();
          }
          default: throw new RetryException();
        }
      }
      default: throw new RuntimeException(
              String.format("Unexpected rpc status received: %s",
                      rpc.getResponseRpcStatus().name()));
    }
  }
}
