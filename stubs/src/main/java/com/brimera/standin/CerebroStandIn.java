package com.brimera.standin;

import com.brimera.arithmos.ifc.ArithmosInterfaceProto.ArithmosRpcSvc;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.MasterSendPersistEntitiesArg;
import com.brimera.arithmos.ifc.ArithmosInterfaceProto.SendPersistEntitiesInfo;
import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntity;
import com.brimera.arithmos.ifc.ArithmosTypeProto.TimeRangeStat;
import com.brimera.cerebro.OuterCerebroEntityHandleProto.CerebroEntityHandleProto;
import com.brimera.cerebro.OuterCerebroErrorProto.CerebroErrorProto.Type;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddEntitiesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddOutOfBandScheduleArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddOutOfBandScheduleRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddRemoteSiteArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddRemoteSiteRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ApplyScheduleArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ApplyScheduleRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CerebroRpcSvc;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg.Action;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeReplicationStateArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeReplicationStateRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CreateProtectionDomainArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CreateProtectionDomainRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CronSchedule;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListProtectionDomainsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListProtectionDomainsRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListRemoteSitesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ListRemoteSitesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkProtectionDomainForRemovalArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkProtectionDomainForRemovalRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkRemoteSiteForRemovalArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.MarkRemoteSiteForRemovalRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ModifySnapshotsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ModifySnapshotsRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.OutOfBandSchedule;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QuerySnapshotsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QuerySnapshotsRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QuerySnapshotsRet.Snapshot;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveEntitiesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveOutOfBandSchedulesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoveOutOfBandSchedulesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoteSite;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RestoreEntitiesArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RestoreEntitiesRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RetrieveSnapshotArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RetrieveSnapshotRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.SetSraStateArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.SetSraStateRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateRemoteSiteArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateRemoteSiteRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateStretchParamsArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.UpdateStretchParamsRet;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto.Entity;
import com.brimera.cerebro.master.OuterProtectionDomainActionsProto.ProtectionDomainActionsProto;
import com.brimera.cerebro.master.OuterSnapshotControlBlockProto.SnapshotControlBlockProto;
import com.google.protobuf.BlockingService;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.MethodDescriptor;
import com.google.protobuf.Descriptors.ServiceDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for cerebro, the cluster's DR service: protection domains with their consistency groups
 * (VMs and NFS files), snapshots (local ones and the copies replicated to remote sites) and
 * one-time snapshot schedules, periodic schedules with their retention, stretch sites and the SRA
 * state, the remote sites that snapshots are replicated to (a replication or stretch names a known
 * one) and the vStores' domains, kept in memory. What cerebro would do later (take a one-time
 * schedule's snapshot, replicate it, bring a copy back from a remote site) is recorded at once,
 * with the snapshot's time set to when it would be taken; a replication of a snapshot still ahead
 * is pending, of one taken it runs (until aborted), and the copy on the remote site is recorded
 * with it. Periodic schedules take no snapshots here; they show their coming snapshot times. The
 * VMs it can protect are seeded (seed/cerebro_vms.txt), as arithmos serves them; a restore under a
 * prefix adds VMs. After each call it reports its protection domains to arithmos (id: the name)
 * with their counts of VMs, NFS files and snapshots taken as stats, and its remote sites (id: the
 * name) with the copies of snapshots taken that they hold and the replications running to them
 * (num_snapshots, num_replications), and the snapshots taken (id: the snapshot id).
 */
public class CerebroStandIn implements CerebroRpcSvc.BlockingInterface {

  /** A VM that can be protected: its id, host and containers. */
  private static final class Vm {
    final String id;
    final String host;
    final List<String> containers;

    Vm(String id, String host, List<String> containers) {
      this.id = id;
      this.host = host;
      this.containers = containers;
    }
  }

  /** A protection domain; snapshots holds the local snapshots and the remote copies. */
  private static final class Pd {
    boolean active = true;
    boolean removed;
    final Map<String, ConsistencyGroupProto> groups = new LinkedHashMap<>();
    final Map<Long, OutOfBandSchedule> schedules = new LinkedHashMap<>();
    final List<Snapshot> snapshots = new ArrayList<>();
    /** Each replication of a snapshot to a remote site, by id. */
    final Map<Long, ExecutingMetaOp> replications = new LinkedHashMap<>();
    final List<CronSchedule> cronSchedules = new ArrayList<>();
    Integer minSnapshots;
    boolean suspended;
    final List<String> stretch = new ArrayList<>();
    String sraState = "";
    Long vstoreId;
  }

  /** The period of each periodic schedule type (by number), 0 for those on days. */
  private static final long[] PERIOD_USECS = {60_000_000L, 3_600_000_000L, 86_400_000_000L, 0, 0};

  private final ArithmosRpcSvc.BlockingInterface arithmos;
  private final Map<String, Vm> vms = new LinkedHashMap<>();
  private final Map<String, Pd> pds = new LinkedHashMap<>();
  private final Map<String, RemoteSite> sites = new LinkedHashMap<>();
  /** The next entity handle, snapshot id or schedule id. */
  private long nextId = 1;

  /** vmSeed: one VM a line, "id name host-id container-id[,container-id...]"; '#' comments. */
  public CerebroStandIn(InputStream vmSeed, ArithmosRpcSvc.BlockingInterface arithmos) {
    this.arithmos = arithmos;
    new BufferedReader(new InputStreamReader(vmSeed, StandardCharsets.UTF_8)).lines()
        .filter(line -> !line.isEmpty() && !line.startsWith("#"))
        .map(line -> line.split(" "))
        .forEach(f -> vms.put(f[1], new Vm(f[0], f[2], Arrays.asList(f[3].split(",")))));
  }

  /** The RPC service: these calls, each followed by the report to arithmos. */
  public BlockingService service() {
    BlockingService service = CerebroRpcSvc.newReflectiveBlockingService(this);
    return new BlockingService() {
      @Override
      public ServiceDescriptor getDescriptorForType() {
        return service.getDescriptorForType();
      }

      @Override
      public Message callBlockingMethod(MethodDescriptor method, RpcController controller,
                                        Message request) throws ServiceException {
        Message response = service.callBlockingMethod(method, controller, request);
        report();
        return response;
      }

      @Override
      public Message getRequestPrototype(MethodDescriptor method) {
        return service.getRequestPrototype(method);
      }

      @Override
      public Message getResponsePrototype(MethodDescriptor method) {
        return service.getResponsePrototype(method);
      }
    };
  }

  private synchronized void report() throws ServiceException {
    long now = nowUsecs();
    Map<String, Map<String, Long>> domains = new LinkedHashMap<>();
    Map<String, Map<String, Long>> remotes = new LinkedHashMap<>();
    pds.forEach((name, pd) -> {
      long vms = pd.groups.values().stream().flatMap(group -> group.getEntityList().stream())
          .filter(Entity::hasVmName).count();
      long entities = pd.groups.values().stream().mapToLong(ConsistencyGroupProto::getEntityCount)
          .sum();
      long snapshots = pd.snapshots.stream().map(Snapshot::getControlBlock).filter(block ->
          !block.hasLocatedRemoteName() && block.getCreateTimeUsecs() <= now).count();
      domains.put(name,
          Map.of("num_vms", vms, "num_nfs_files", entities - vms, "num_snapshots", snapshots));
    });
    sites.keySet().forEach(site -> remotes.put(site, Map.of(
        "num_snapshots", pds.values().stream().flatMap(pd -> pd.snapshots.stream())
            .map(Snapshot::getControlBlock).filter(copy -> copy.getLocatedRemoteName()
                .equals(site) && copy.getCreateTimeUsecs() <= now).count(),
        "num_replications", pds.values().stream().flatMap(pd -> replications(pd).stream())
            .filter(op -> op.getRemoteName().equals(site) && op.getStartTimeUsecs() <= now)
            .count())));
    Map<String, Map<String, Long>> snapshots = new LinkedHashMap<>();
    pds.values().stream().flatMap(pd -> pd.snapshots.stream()).map(Snapshot::getControlBlock)
        .filter(block -> !block.hasLocatedRemoteName() && block.getCreateTimeUsecs() <= now)
        .forEach(block -> snapshots.put(block.getSnapshotId(), Map.of()));
    report(ArithmosEntityProto.Type.kProtectionDomain, domains, now);
    report(ArithmosEntityProto.Type.kRemoteSite, remotes, now);
    report(ArithmosEntityProto.Type.kSnapshot, snapshots, now);
  }

  /** Sends arithmos each entity (by id) of a type with its stats' values now. */
  private void report(ArithmosEntityProto.Type type, Map<String, Map<String, Long>> stats,
                      long now) throws ServiceException {
    SendPersistEntitiesInfo.Builder info = SendPersistEntitiesInfo.newBuilder()
        .setEntityType(ArithmosEntityProto.newBuilder().setEntityTypeEnum(type));
    stats.forEach((id, values) -> {
      PersistEntity.Builder entity = info.addEntityListBuilder()
          .setEntityId(ByteString.copyFromUtf8(id));
      values.forEach((stat, value) -> entity.addPersistEntityStatListBuilder().setStatName(stat)
          .setTimeRangeStat(TimeRangeStat.newBuilder().setStartTimeUsecs(now)
              .setSamplingIntervalSecs(30).addValueList(value)));
    });
    arithmos.masterSendPersistEntities(null,
        MasterSendPersistEntitiesArg.newBuilder().setSendPersistEntitiesInfo(info).build());
  }

  @Override
  public synchronized CreateProtectionDomainRet createProtectionDomain(RpcController controller,
      CreateProtectionDomainArg arg) throws ServiceException {
    String name = arg.getProtectionDomainName();
    if (name.isEmpty()) {
      throw error(Type.kInvalidArgument, "A protection domain needs a name");
    }
    if (pds.containsKey(name) && !pds.get(name).removed) {
      throw error(Type.kAlreadyExists, "Protection domain %s already exists", name);
    }
    Pd pd = new Pd();
    pd.vstoreId = arg.hasVstoreId() ? arg.getVstoreId() : null;
    pds.put(name, pd);
    return CreateProtectionDomainRet.getDefaultInstance();
  }

  /**
   * The domain is kept, marked, until it is gone from cerebro (its name can be taken again); its
   * schedules are cancelled.
   */
  @Override
  public synchronized MarkProtectionDomainForRemovalRet markProtectionDomainForRemoval(
      RpcController controller, MarkProtectionDomainForRemovalArg arg) throws ServiceException {
    Pd pd = pd(arg.getProtectionDomainName(), false);
    pd.removed = true;
    pd.schedules.clear();
    pd.groups.replaceAll((name, group) -> group.toBuilder().setToRemove(true).build());
    return MarkProtectionDomainForRemovalRet.getDefaultInstance();
  }

  @Override
  public synchronized ListProtectionDomainsRet listProtectionDomains(RpcController controller,
      ListProtectionDomainsArg arg) {
    return ListProtectionDomainsRet.newBuilder().addAllProtectionDomainName(pds.keySet()).build();
  }

  @Override
  public synchronized QueryProtectionDomainRet queryProtectionDomain(RpcController controller,
      QueryProtectionDomainArg arg) throws ServiceException {
    Pd pd = pd(arg.getProtectionDomainName(), false);
    QueryProtectionDomainRet.Builder ret = QueryProtectionDomainRet.newBuilder()
        .setMarkedForRemoval(pd.removed).setActive(pd.active)
        .addAllConsistencyGroup(pd.groups.values());
    long now = nowUsecs();
    pd.schedules.values().stream().filter(schedule -> schedule.getStartTimeUsecs() > now)
        .forEach(ret::addOobSchedule);
    ProtectionDomainActionsProto.Builder pending = ret.getPendingActionsBuilder();
    for (ExecutingMetaOp op : replications(pd)) {
      if (op.getStartTimeUsecs() <= now) {
        ret.addExecutingMetaOp(op);
      } else {
        pending.addReplicationBuilder().setRemoteName(op.getRemoteName())
            .setSnapshotId(op.getSnapshotId());
      }
    }
    for (CronSchedule schedule : pd.cronSchedules) {
      ret.addCronSchedule(schedule.toBuilder()
          .addAllNextStartTimeUsecs(pd.suspended ? List.of() : nextStartTimes(schedule, now)));
    }
    if (pd.minSnapshots != null) {
      ret.setMinSnapshotToRetain(pd.minSnapshots);
    }
    if (pd.vstoreId != null) {
      ret.setVstoreId(pd.vstoreId);
    }
    return ret.setCronSchedulesSuspended(pd.suspended).addAllStretchRemoteName(pd.stretch)
        .setSraState(pd.sraState).build();
  }

  @Override
  public synchronized ChangeProtectionDomainModeRet changeProtectionDomainMode(
      RpcController controller, ChangeProtectionDomainModeArg arg) throws ServiceException {
    String name = arg.getProtectionDomainName();
    Pd pd = pd(name, true);
    Action action = arg.getAction();
    if (pd.active == (action == Action.kActivate)) {
      throw error(Type.kInvalidArgument, "Protection domain %s is %s", name,
          pd.active ? "already active" : "not active");
    }
    if (action == Action.kRollback && !arg.hasSnapshotId()) {
      throw error(Type.kInvalidArgument, "A rollback needs a snapshot");
    }
    if (arg.hasSnapshotId()) {
      pd.groups.clear();
      for (ConsistencyGroupProto group
          : snapshot(pd, arg.getSnapshotId(), "").getConsistencyGroupList()) {
        pd.groups.put(group.getName(), group);
      }
    }
    if (action == Action.kDeactivate && arg.hasRemoteName()) {
      site(arg.getRemoteName());
      takeSnapshot(name, pd, nowUsecs(), null, null,
          Collections.singletonList(arg.getRemoteName()));
    }
    pd.active = action != Action.kDeactivate;
    return ChangeProtectionDomainModeRet.getDefaultInstance();
  }

  /** A VM restored under a prefix becomes a new VM on its original host and containers. */
  @Override
  public synchronized RestoreEntitiesRet restoreEntities(RpcController controller,
      RestoreEntitiesArg arg) throws ServiceException {
    Snapshot snapshot = snapshot(pd(arg.getProtectionDomainName(), true), arg.getSnapshotId(), "");
    if (!arg.getReplace() && arg.getPathPrefix().isEmpty()) {
      throw error(Type.kInvalidArgument, "A restore that does not replace needs a path prefix");
    }
    List<Entity> entities = new ArrayList<>();
    for (CerebroEntityHandleProto handle : arg.getHandleList()) {
      entities.add(snapshot.getConsistencyGroupList().stream()
          .flatMap(group -> group.getEntityList().stream())
          .filter(entity -> entity.getHandle().getEntityId() == handle.getEntityId())
          .findFirst().orElseThrow(() -> error(Type.kNonExistent, "Entity %d is not in snapshot %s",
              handle.getEntityId(), arg.getSnapshotId())));
    }
    for (Entity entity : entities) {
      if (!entity.hasVmName()) {
        continue;
      }
      Vm vm = vms.getOrDefault(entity.getVmName(), new Vm(entity.getVmId(), "", List.of()));
      if (arg.getReplace()) {
        vms.putIfAbsent(entity.getVmName(), vm);
      } else {
        vms.put(arg.getPathPrefix() + entity.getVmName(),
            new Vm(UUID.randomUUID().toString(), vm.host, vm.containers));
      }
    }
    return RestoreEntitiesRet.getDefaultInstance();
  }

  @Override
  public synchronized QuerySnapshotsRet querySnapshots(RpcController controller,
      QuerySnapshotsArg arg) throws ServiceException {
    List<Pd> domains = new ArrayList<>(pds.values());
    if (arg.hasProtectionDomainName()) {
      domains = Collections.singletonList(pd(arg.getProtectionDomainName(), false));
    }
    QuerySnapshotsRet.Builder ret = QuerySnapshotsRet.newBuilder();
    for (Pd pd : domains) {
      for (Snapshot snapshot : pd.snapshots) {
        SnapshotControlBlockProto block = snapshot.getControlBlock();
        if (arg.getRemote() == block.hasLocatedRemoteName()
            && (!arg.hasRemoteName() || arg.getRemoteName().equals(block.getLocatedRemoteName()))
            && (arg.getSnapshotIdCount() == 0
                || arg.getSnapshotIdList().contains(block.getSnapshotId()))) {
          ret.addSnapshot(snapshot);
        }
      }
    }
    return ret.build();
  }

  @Override
  public synchronized ModifySnapshotsRet modifySnapshots(RpcController controller,
      ModifySnapshotsArg arg) throws ServiceException {
    Pd pd = pd(arg.getProtectionDomainName(), false);
    List<Snapshot> snapshots = new ArrayList<>();
    for (String id : arg.getSnapshotIdList()) {
      snapshots.add(snapshot(pd, id, arg.getRemoteName()));
    }
    for (Snapshot snapshot : snapshots) {
      int index = pd.snapshots.indexOf(snapshot);
      if (arg.getRemove()) {
        pd.snapshots.remove(index);
        continue;
      }
      SnapshotControlBlockProto.Builder block = snapshot.getControlBlock().toBuilder();
      if (arg.hasExpiryTimeUsecs()) {
        block.setExpiryTimeUsecs(arg.getExpiryTimeUsecs());
      } else {
        block.clearExpiryTimeUsecs();
      }
      pd.snapshots.set(index, snapshot.toBuilder().setControlBlock(block).build());
    }
    return ModifySnapshotsRet.getDefaultInstance();
  }

  @Override
  public synchronized AddOutOfBandScheduleRet addOutOfBandSchedule(RpcController controller,
      AddOutOfBandScheduleArg arg) throws ServiceException {
    String name = arg.getProtectionDomainName();
    Pd pd = pd(name, true);
    if (!pd.active) {
      throw error(Type.kInvalidArgument, "Protection domain %s is not active", name);
    }
    for (String remoteName : arg.getSchedule().getRemoteNameList()) {
      site(remoteName);
    }
    OutOfBandSchedule.Builder schedule = arg.getSchedule().toBuilder().setScheduleId(nextId++);
    if (!schedule.hasStartTimeUsecs()) {
      schedule.setStartTimeUsecs(nowUsecs());
    }
    long start = schedule.getStartTimeUsecs();
    pd.schedules.put(schedule.getScheduleId(), schedule.build());
    takeSnapshot(name, pd, start, schedule.hasSnapshotRetentionTimeSecs()
            ? start + schedule.getSnapshotRetentionTimeSecs() * 1000000L : null,
        schedule.getScheduleId(), schedule.getRemoteNameList());
    return AddOutOfBandScheduleRet.newBuilder().setScheduleId(schedule.getScheduleId()).build();
  }

  /** Only schedules still ahead can be removed; their snapshots, not yet taken, go with them. */
  @Override
  public synchronized RemoveOutOfBandSchedulesRet removeOutOfBandSchedules(
      RpcController controller, RemoveOutOfBandSchedulesArg arg) throws ServiceException {
    Pd pd = pd(arg.getProtectionDomainName(), false);
    long now = nowUsecs();
    for (long id : arg.getScheduleIdList()) {
      OutOfBandSchedule schedule = pd.schedules.get(id);
      if (schedule == null || schedule.getStartTimeUsecs() <= now) {
        throw error(Type.kNonExistent, "No pending one-time schedule %d in protection domain %s",
            id, arg.getProtectionDomainName());
      }
    }
    for (long id : arg.getScheduleIdList()) {
      pd.schedules.remove(id);
      pd.snapshots.removeIf(snapshot -> snapshot.getControlBlock().getOobScheduleIdList()
          .contains(id) && snapshot.getControlBlock().getCreateTimeUsecs() > now);
    }
    return RemoveOutOfBandSchedulesRet.getDefaultInstance();
  }

  @Override
  public synchronized AddEntitiesRet addEntities(RpcController controller, AddEntitiesArg arg)
      throws ServiceException {
    Pd pd = pd(arg.getProtectionDomainName(), true);
    List<String> names = new ArrayList<>(arg.getVmNameList());
    vms.forEach((name, vm) -> {
      if (arg.hasHostId() && vm.host.equals(arg.getHostId())
          || arg.hasContainerId() && vm.containers.contains(arg.getContainerId())) {
        names.add(name);
      }
    });
    if (names.isEmpty() && arg.getNfsFilePathCount() == 0 && !arg.getIgnoreDupOrMissingVms()) {
      throw error(Type.kInvalidArgument, "No VMs or files to protect");
    }
    Set<String> seen = new HashSet<>();
    List<Entity.Builder> entities = new ArrayList<>();
    for (String name : names) {
      Vm vm = vms.get(name);
      String owner = vm == null ? null : seen.contains(name) ? arg.getProtectionDomainName()
          : owner(name);
      if (vm == null || owner != null) {
        if (arg.getIgnoreDupOrMissingVms()) {
          continue;
        }
        throw vm == null ? error(Type.kNonExistent, "VM %s does not exist", name)
            : error(Type.kAlreadyExists, "VM %s is already protected by %s", name, owner);
      }
      seen.add(name);
      entities.add(Entity.newBuilder().setVmName(name).setVmId(vm.id));
    }
    for (String path : arg.getNfsFilePathList()) {
      String owner = seen.contains(path) ? arg.getProtectionDomainName() : owner(path);
      if (owner != null) {
        throw error(Type.kAlreadyExists, "NFS file %s is already protected by %s", path, owner);
      }
      seen.add(path);
      entities.add(Entity.newBuilder().setNfsFilePath(path));
    }
    for (Entity.Builder entity : entities) {
      String name = arg.getConsistencyGroupName().isEmpty() ? key(entity.build())
          : arg.getConsistencyGroupName();
      ConsistencyGroupProto group = pd.groups.getOrDefault(name,
          ConsistencyGroupProto.newBuilder().setName(name).build());
      pd.groups.put(name, group.toBuilder()
          .setAppConsistentSnapshots(group.getAppConsistentSnapshots()
              || arg.getAppConsistentSnapshots())
          .addEntity(entity.setHandle(CerebroEntityHandleProto.newBuilder().setEntityId(nextId++)))
          .build());
    }
    return AddEntitiesRet.getDefaultInstance();
  }

  /** A consistency group left empty is removed. */
  @Override
  public synchronized RemoveEntitiesRet removeEntities(RpcController controller,
      RemoveEntitiesArg arg) throws ServiceException {
    Pd pd = pd(arg.getProtectionDomainName(), true);
    Set<Long> handles = new HashSet<>();
    for (CerebroEntityHandleProto handle : arg.getHandleList()) {
      if (pd.groups.values().stream().flatMap(group -> group.getEntityList().stream())
          .noneMatch(entity -> entity.getHandle().getEntityId() == handle.getEntityId())) {
        throw error(Type.kNonExistent, "Entity %d is not in protection domain %s",
            handle.getEntityId(), arg.getProtectionDomainName());
      }
      handles.add(handle.getEntityId());
    }
    for (ConsistencyGroupProto group : new ArrayList<>(pd.groups.values())) {
      ConsistencyGroupProto.Builder kept = group.toBuilder().clearEntity();
      group.getEntityList().stream()
          .filter(entity -> !handles.contains(entity.getHandle().getEntityId()))
          .forEach(kept::addEntity);
      if (kept.getEntityCount() == 0) {
        pd.groups.remove(group.getName());
      } else {
        pd.groups.put(group.getName(), kept.build());
      }
    }
    return RemoveEntitiesRet.getDefaultInstance();
  }

  /** Records a snapshot of the domain's groups, and its copy on each remote site. */
  private void takeSnapshot(String name, Pd pd, long timeUsecs, Long expiryUsecs, Long scheduleId,
                            List<String> remoteNames) {
    SnapshotControlBlockProto.Builder block = SnapshotControlBlockProto.newBuilder()
        .setSnapshotId(String.valueOf(nextId++)).setCreateTimeUsecs(timeUsecs);
    if (expiryUsecs != null) {
      block.setExpiryTimeUsecs(expiryUsecs);
    }
    if (scheduleId != null) {
      block.addOobScheduleId(scheduleId);
    }
    Snapshot.Builder snapshot = Snapshot.newBuilder().setProtectionDomainName(name)
        .addAllConsistencyGroup(pd.groups.values()).addAllRemoteName(remoteNames);
    pd.snapshots.add(snapshot.setControlBlock(block).build());
    for (String remoteName : remoteNames) {
      pd.snapshots.add(snapshot.setControlBlock(block.clone().setLocatedRemoteName(remoteName))
          .build());
      ExecutingMetaOp.Builder op = ExecutingMetaOp.newBuilder().setReplicationId(nextId++)
          .setRemoteName(remoteName).setSnapshotId(block.getSnapshotId())
          .setStartTimeUsecs(timeUsecs);
      if (scheduleId != null) {
        op.setOobScheduleId(scheduleId);
      }
      pd.replications.put(op.getReplicationId(), op.build());
    }
  }

  /** The replications whose local snapshot is still there. */
  private static List<ExecutingMetaOp> replications(Pd pd) {
    List<ExecutingMetaOp> ops = new ArrayList<>();
    for (ExecutingMetaOp op : pd.replications.values()) {
      if (pd.snapshots.stream().anyMatch(snapshot -> !snapshot.getControlBlock()
          .hasLocatedRemoteName() && snapshot.getControlBlock().getSnapshotId()
          .equals(op.getSnapshotId()))) {
        ops.add(op);
      }
    }
    return ops;
  }

  /**
   * The coming snapshot times of a periodic schedule, from now (or its start when later): the
   * next of its period, or the next on each of its days; none after its end.
   */
  private static List<Long> nextStartTimes(CronSchedule schedule, long nowUsecs) {
    long start = schedule.getUserStartTimeUsecs();
    long from = Math.max(nowUsecs, start);
    List<Long> times = new ArrayList<>();
    long period = PERIOD_USECS[schedule.getType().getNumber()] * schedule.getEveryNth();
    if (period > 0) {
      times.add(start + (from - start + period - 1) / period * period);
    }
    ZonedDateTime first = Instant.ofEpochMilli(start / 1000).atZone(ZoneOffset.UTC)
        .with(Instant.ofEpochMilli(from / 1000).atZone(ZoneOffset.UTC).toLocalDate());
    for (int value : period > 0 ? List.<Integer>of() : schedule.getValueList()) {
      for (ZonedDateTime day = first; ; day = day.plusDays(1)) {
        if (day.toInstant().toEpochMilli() * 1000 >= from
            && (schedule.getType() == CronSchedule.Type.kWeekly
                ? day.getDayOfWeek().getValue() % 7 : day.getDayOfMonth()) == value) {
          times.add(day.toInstant().toEpochMilli() * 1000);
          break;
        }
      }
    }
    times.removeIf(time -> schedule.hasEndTimeUsecs() && time > schedule.getEndTimeUsecs());
    Collections.sort(times);
    return times;
  }

  /** The protection domain protecting a VM (by name) or an NFS file (by path), or null. */
  private String owner(String key) {
    for (Map.Entry<String, Pd> pd : pds.entrySet()) {
      if (!pd.getValue().removed && pd.getValue().groups.values().stream()
          .flatMap(group -> group.getEntityList().stream())
          .anyMatch(entity -> key.equals(key(entity)))) {
        return pd.getKey();
      }
    }
    return null;
  }

  private static String key(Entity entity) {
    return entity.hasVmName() ? entity.getVmName() : entity.getNfsFilePath();
  }

  /** A local snapshot (remoteName "") or the copy on remoteName. */
  private static Snapshot snapshot(Pd pd, String id, String remoteName) throws ServiceException {
    for (Snapshot snapshot : pd.snapshots) {
      if (snapshot.getControlBlock().getSnapshotId().equals(id)
          && snapshot.getControlBlock().getLocatedRemoteName().equals(remoteName)) {
        return snapshot;
      }
    }
    throw error(Type.kNonExistent, "Snapshot %s does not exist%s", id,
        remoteName.isEmpty() ? "" : " on " + remoteName);
  }

  /** The named domain; live: one not marked for removal. */
  private Pd pd(String name, boolean live) throws ServiceException {
    Pd pd = pds.get(name);
    if (pd == null) {
      throw error(Type.kNonExistent, "Protection domain %s does not exist", name);
    }
    if (live && pd.removed) {
      throw error(Type.kInvalidArgument, "Protection domain %s is marked for removal", name);
    }
    return pd;
  }

  @Override
  public synchronized ApplyScheduleRet applySchedule(RpcController controller,
      ApplyScheduleArg arg) throws ServiceException {
    Pd pd = pd(arg.getProtectionDomainName(), true);
    for (CronSchedule schedule : arg.getCronScheduleList()) {
      boolean days = PERIOD_USECS[schedule.getType().getNumber()] == 0;
      boolean weekly = schedule.getType() == CronSchedule.Type.kWeekly;
      if (days ? schedule.getValueCount() == 0 || schedule.getValueList().stream()
          .anyMatch(value -> weekly ? value < 0 || value > 6 : value < 1 || value > 31)
          : schedule.getEveryNth() < 1) {
        throw error(Type.kInvalidArgument, days ? "Schedule %s needs days from %s"
            : "Schedule %s needs a period of at least 1", schedule.getId(),
            weekly ? "0 to 6" : "1 to 31");
      }
      if (schedule.getLocalMaxSnapshots() < 1) {
        throw error(Type.kInvalidArgument, "Schedule %s must keep a local snapshot",
            schedule.getId());
      }
    }
    if (arg.getMinSnapshotToRetain() < 0) {
      throw error(Type.kInvalidArgument, "The minimum of snapshots to retain is negative");
    }
    pd.cronSchedules.clear();
    arg.getCronScheduleList()
        .forEach(schedule -> pd.cronSchedules.add(schedule.toBuilder().clearNextStartTimeUsecs()
            .build()));
    pd.minSnapshots = arg.hasMinSnapshotToRetain() ? arg.getMinSnapshotToRetain() : null;
    pd.suspended = arg.getSuspended();
    return ApplyScheduleRet.getDefaultInstance();
  }

  /** Only running replications change; an aborted one goes, with its copy on the remote site. */
  @Override
  public synchronized ChangeReplicationStateRet changeReplicationState(RpcController controller,
      ChangeReplicationStateArg arg) throws ServiceException {
    String name = arg.getProtectionDomainName();
    Pd pd = pd(name, false);
    List<ExecutingMetaOp> running = replications(pd);
    long now = nowUsecs();
    ChangeReplicationStateArg.Action action = arg.getAction();
    for (long id : arg.getReplicationIdList()) {
      ExecutingMetaOp op = pd.replications.get(id);
      if (!running.contains(op) || op.getStartTimeUsecs() > now) {
        throw error(Type.kNonExistent, "No running replication %d in protection domain %s", id,
            name);
      }
      if (action != ChangeReplicationStateArg.Action.kAbort
          && op.getPaused() == (action == ChangeReplicationStateArg.Action.kPause)) {
        throw error(Type.kInvalidArgument, "Replication %d is %s", id,
            op.getPaused() ? "already paused" : "not paused");
      }
    }
    for (long id : arg.getReplicationIdList()) {
      ExecutingMetaOp op = pd.replications.remove(id);
      if (action == ChangeReplicationStateArg.Action.kAbort) {
        pd.snapshots.removeIf(snapshot -> snapshot.getControlBlock().getSnapshotId()
            .equals(op.getSnapshotId())
            && snapshot.getControlBlock().getLocatedRemoteName().equals(op.getRemoteName()));
      } else {
        pd.replications.put(id, op.toBuilder()
            .setPaused(action == ChangeReplicationStateArg.Action.kPause).build());
      }
    }
    return ChangeReplicationStateRet.getDefaultInstance();
  }

  @Override
  public synchronized UpdateStretchParamsRet updateStretchParams(RpcController controller,
      UpdateStretchParamsArg arg) throws ServiceException {
    Pd pd = pd(arg.getProtectionDomainName(), true);
    if (arg.getRemoteNameCount() > 2
        || new HashSet<>(arg.getRemoteNameList()).size() < arg.getRemoteNameCount()) {
      throw error(Type.kInvalidArgument,
          "A protection domain stretches to a primary and at most one other site");
    }
    for (String remoteName : arg.getRemoteNameList()) {
      site(remoteName);
    }
    pd.stretch.clear();
    pd.stretch.addAll(arg.getRemoteNameList());
    return UpdateStretchParamsRet.getDefaultInstance();
  }

  @Override
  public synchronized SetSraStateRet setSraState(RpcController controller, SetSraStateArg arg)
      throws ServiceException {
    pd(arg.getProtectionDomainName(), true).sraState = arg.getSraState();
    return SetSraStateRet.getDefaultInstance();
  }

  @Override
  public synchronized AddRemoteSiteRet addRemoteSite(RpcController controller,
      AddRemoteSiteArg arg) throws ServiceException {
    RemoteSite site = valid(arg.getRemoteSite());
    RemoteSite held = sites.get(site.getRemoteName());
    if (held != null && !held.getToRemove()) {
      throw error(Type.kAlreadyExists, "Remote site %s already exists", site.getRemoteName());
    }
    sites.put(site.getRemoteName(), site);
    return AddRemoteSiteRet.getDefaultInstance();
  }

  @Override
  public synchronized UpdateRemoteSiteRet updateRemoteSite(RpcController controller,
      UpdateRemoteSiteArg arg) throws ServiceException {
    RemoteSite site = valid(arg.getRemoteSite());
    site(site.getRemoteName());
    sites.put(site.getRemoteName(), site);
    return UpdateRemoteSiteRet.getDefaultInstance();
  }

  @Override
  public synchronized ListRemoteSitesRet listRemoteSites(RpcController controller,
      ListRemoteSitesArg arg) {
    return ListRemoteSitesRet.newBuilder().addAllRemoteSite(sites.values()).build();
  }

  /** The site is kept, marked, until it is gone from cerebro (its name can be taken again). */
  @Override
  public synchronized MarkRemoteSiteForRemovalRet markRemoteSiteForRemoval(
      RpcController controller, MarkRemoteSiteForRemovalArg arg) throws ServiceException {
    sites.put(arg.getRemoteName(), site(arg.getRemoteName()).toBuilder().setToRemove(true).build());
    return MarkRemoteSiteForRemovalRet.getDefaultInstance();
  }

  /** The copy on the remote site becomes the local snapshot again; one still held is refused. */
  @Override
  public synchronized RetrieveSnapshotRet retrieveSnapshot(RpcController controller,
      RetrieveSnapshotArg arg) throws ServiceException {
    String name = arg.getProtectionDomainName();
    Pd pd = pd(name, true);
    Snapshot copy = snapshot(pd, arg.getSnapshotId(), arg.getRemoteName());
    if (pd.snapshots.stream().anyMatch(snapshot -> !snapshot.getControlBlock()
        .hasLocatedRemoteName() && snapshot.getControlBlock().getSnapshotId()
        .equals(arg.getSnapshotId()))) {
      throw error(Type.kAlreadyExists, "Snapshot %s of protection domain %s is held here",
          arg.getSnapshotId(), name);
    }
    pd.snapshots.add(copy.toBuilder().setControlBlock(copy.getControlBlock().toBuilder()
        .clearLocatedRemoteName()).build());
    return RetrieveSnapshotRet.getDefaultInstance();
  }

  /** A site as it is taken: named, reached at one address at least, on valid ports. */
  private static RemoteSite valid(RemoteSite site) throws ServiceException {
    if (site.getRemoteName().isEmpty() || site.getIpPortCount() == 0) {
      throw error(Type.kInvalidArgument, "A remote site needs a name and an address");
    }
    for (Map.Entry<String, Integer> address : site.getIpPortMap().entrySet()) {
      if (address.getValue() < 1 || address.getValue() > 65535) {
        throw error(Type.kInvalidArgument, "Port %d of %s is not valid", address.getValue(),
            address.getKey());
      }
    }
    if (site.getMaxBps() < 0) {
      throw error(Type.kInvalidArgument, "The bandwidth limit of %s is negative",
          site.getRemoteName());
    }
    return site.toBuilder().clearToRemove().build();
  }

  /** The named remote site; one marked for removal is refused. */
  private RemoteSite site(String name) throws ServiceException {
    RemoteSite site = sites.get(name);
    if (site == null || site.getToRemove()) {
      throw error(Type.kNonExistent, "Remote site %s does not exist", name);
    }
    return site;
  }

  private static long nowUsecs() {
    return System.currentTimeMillis() * 1000L;
  }

  private static RpcServer.AppError error(Type type, String format, Object... args) {
    return new RpcServer.AppError(type.getNumber(), String.format(format, args));
  }
}
