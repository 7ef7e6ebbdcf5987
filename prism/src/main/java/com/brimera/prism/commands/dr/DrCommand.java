/*
 * Commands read a domain through getProtectionDomain and switch its mode through changeMode. They
 * change its periodic schedules through applySchedule, which copies the current schedule state
 * into an ApplyScheduleArg, lets a ScheduleChange edit it, writes it back and reads the domain
 * again. The static toDto overloads turn query results, schedules, executing replications and
 * snapshots into DTOs; toProto and withRetention go the other way for periodic schedules. Argument
 * checks use required, which rejects null or empty names, and orEmpty, which treats an absent list
 * as empty.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.ApplyScheduleArg;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg.Action;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CronSchedule;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.CronSchedule.RemoteRetention;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.OutOfBandSchedule;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto.Entity;
import com.brimera.cerebro.master.OuterSnapshotControlBlockProto.SnapshotControlBlockProto;
import com.brimera.prism.cerebro.CerebroService;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.base.EntityPdMap;
import com.brimera.prism.dto.base.EntityPdMapImpl;
import com.brimera.prism.dto.dr.CronScheduleDTO;
import com.brimera.prism.dto.dr.NfsFile;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.dto.dr.QuerySnapshotResult;
import com.brimera.prism.dto.dr.ReplicationDTO;
import com.brimera.prism.dto.dr.RetentionPolicyDTO;
import com.brimera.prism.dto.dr.SnapshotDTO;
import com.brimera.prism.dto.dr.VirtualMachine;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.exception.dr.CerebroRpcException.PdApplyScheduleException;
import com.brimera.prism.exception.dr.CerebroRpcException.PdModeChangeException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import lombok.Setter;

/**
 * Base of the DR commands: the cerebro service they work through (set by Spring), and the
 * conversions of cerebro's protection domains that several of them share. A cerebro failure
 * becomes a CommandException caused by the CerebroRpcException that tells of it.
 */
public abstract class DrCommand<P, R> extends AbstractCommand<P, R> {

  /**
   * Lombok generates setCerebroService; every helper below that calls cerebro reads this field, so
   * it must be set before doExecute runs.
   */
  @Setter
  protected CerebroService cerebroService;

  /** The protection domain as cerebro holds it now. */
  protected ProtectionDomainDTO getProtectionDomain(String name) throws CerebroRpcException {
    // The DTO takes its name from the argument passed in, not from the query result.
    return toDto(name, cerebroService.getProtectionDomain(name));
  }

  /** Activates, rolls back or deactivates a domain; a refusal is a PdModeChangeException. */
  protected PrimitiveDTO<Boolean> changeMode(String name, Action action, String snapshotId,
      String remoteName) throws CommandException {
    // Checked before the try, so a blank name fails as a ValidationException and not as a
    // PdModeChangeException.
    required(name, "protection domain name");
    try {
      cerebroService.changeProtectionDomainMode(name, action, snapshotId, remoteName);
    } catch (CerebroRpcException e) {
      // Cerebro's message is kept but re-wrapped with the domain name, so the CommandException's
      // cause is the PdModeChangeException.
      throw failure(new PdModeChangeException(name, e.getMessage()));
    }
    return PrimitiveDTO.wrap(true);
  }

  /** A change to a domain's periodic schedules (the arg holds them as they are now). */
  protected interface ScheduleChange {
    /**
     * An exception thrown here propagates out of applySchedule before anything is written to
     * cerebro.
     */
    void apply(ApplyScheduleArg.Builder arg) throws CommandException;
  }

  /**
   * Rewrites a domain's periodic schedules, minimum of snapshots and suspension as the change
   * says, and returns the domain then; a refusal is a PdApplyScheduleException.
   */
  protected QueryProtectionDomainRet applySchedule(String name, ScheduleChange change)
      throws CommandException {
    // Checked outside the try, so a blank name is a ValidationException rather than a
    // PdApplyScheduleException.
    required(name, "protection domain name");
    try {
      QueryProtectionDomainRet pd = cerebroService.getProtectionDomain(name);
      // The arg starts as a copy of the domain's current schedules and suspension flag, so a
      // change that edits one schedule or one flag sends the rest as they were.
      ApplyScheduleArg.Builder arg = ApplyScheduleArg.newBuilder().setProtectionDomainName(name)
          .addAllCronSchedule(pd.getCronScheduleList())
          .setSuspended(pd.getCronSchedulesSuspended());
      // Copied only when present, so a domain with no minimum is not sent one.
      if (pd.hasMinSnapshotToRetain()) {
        arg.setMinSnapshotToRetain(pd.getMinSnapshotToRetain());
      }
      // The change edits the builder in place between the read and the write; AddCronSchedules,
      // for example, appends schedules and reads their ids back from it.
      change.apply(arg);
      cerebroService.applySchedule(arg.build());
      // Read again after the write so callers see the schedules as cerebro now holds them.
      return cerebroService.getProtectionDomain(name);
    } catch (CerebroRpcException e) {
      // Both reads and the write share this catch, so a failure to read the domain is also
      // reported as a PdApplyScheduleException.
      throw failure(new PdApplyScheduleException(name, e.getMessage()));
    }
  }

  /** The index of a periodic schedule in the arg; refused when the domain has none so named. */
  static int scheduleIndex(ApplyScheduleArg.Builder arg, String id) throws ValidationException {
    // Linear search by id; if ids repeat, the first match is returned.
    for (int i = 0; i < arg.getCronScheduleCount(); i++) {
      if (arg.getCronSchedule(i).getId().equals(id)) {
        return i;
      }
    }
    throw new ValidationException(String.format(
        "Protection domain %s has no schedule %s", arg.getProtectionDomainName(), id));
  }

  /** The periodic schedule of that id as the domain holds it. */
  static CronScheduleDTO schedule(String pdName, QueryProtectionDomainRet pd, String id) {
    // get() throws NoSuchElementException when no schedule has the id, so callers pass ids already
    // in pd, as AddCronSchedules does with the ids it has just added.
    return pd.getCronScheduleList().stream().filter(schedule -> schedule.getId().equals(id))
        .map(schedule -> toDto(pdName, schedule)).findFirst().get();
  }

  /** A CommandException telling of (and caused by) a cerebro failure. */
  protected static CommandException failure(CerebroRpcException e) {
    return new CommandException(e.getMessage(), e);
  }

  /**
   * Builds the domain DTO from one query result, with no further cerebro call; VMs and NFS files
   * come from the domain's consistency groups.
   */
  static ProtectionDomainDTO toDto(String name, QueryProtectionDomainRet pd) {
    ProtectionDomainDTO dto = new ProtectionDomainDTO();
    dto.setName(name);
    dto.setActive(pd.getActive());
    dto.setMarkedForRemoval(pd.getMarkedForRemoval());
    EntityPdMap entities = entityMap(name, pd.getConsistencyGroupList());
    dto.setVms(vms(entities));
    dto.setNfsFiles(nfsFiles(entities));
    // The next snapshot time is the earliest of all one-time start times and all periodic next
    // start times; e.g. a one-time schedule at 500 and periodic times 300 and 800 give 300. With
    // no times at all the field is left unset.
    LongStream.concat(pd.getOobScheduleList().stream().mapToLong(
        OutOfBandSchedule::getStartTimeUsecs), pd.getCronScheduleList().stream().flatMap(
        schedule -> schedule.getNextStartTimeUsecsList().stream()).mapToLong(Long::longValue))
        .min().ifPresent(dto::setNextSnapshotTimeUsecs);
    dto.setCronSchedules(pd.getCronScheduleList().stream()
        .map(schedule -> toDto(name, schedule)).collect(Collectors.toList()));
    // Remote sites are those given a retention above zero by any periodic schedule, each listed
    // once in first-seen order; a site kept only with max 0 is left out.
    dto.setRemoteSiteNames(pd.getCronScheduleList().stream()
        .flatMap(schedule -> schedule.getRemoteRetentionList().stream())
        .filter(retention -> retention.getMaxSnapshots() > 0)
        .map(RemoteRetention::getRemoteName).distinct().collect(Collectors.toList()));
    // Absent optional fields map to null rather than to proto defaults, so callers can tell unset
    // from zero.
    dto.setMinSnapshotToRetain(pd.hasMinSnapshotToRetain() ? pd.getMinSnapshotToRetain() : null);
    dto.setVstoreId(pd.hasVstoreId() ? pd.getVstoreId() : null);
    dto.setOngoingReplicationCount(pd.getExecutingMetaOpCount());
    dto.setPendingReplicationCount(pd.getPendingActions().getReplicationCount());
    return dto;
  }

  static CronScheduleDTO toDto(String pdName, CronSchedule schedule) {
    CronScheduleDTO dto = new CronScheduleDTO();
    dto.setPdName(pdName);
    dto.setId(schedule.getId());
    // The enums are matched by position: proto number n picks the nth DTO constant, and toProto
    // maps back by ordinal, so both enums must keep the same order starting at 0.
    dto.setType(CronScheduleDTO.ScheduleType.values()[schedule.getType().getNumber()]);
    dto.setValues(schedule.getValueList());
    dto.setEveryNth(schedule.hasEveryNth() ? schedule.getEveryNth() : null);
    dto.setUserStartTimeInUsecs(schedule.getUserStartTimeUsecs());
    dto.setStartTimesInUsecs(schedule.getNextStartTimeUsecsList());
    dto.setEndTimeInUsecs(schedule.hasEndTimeUsecs() ? schedule.getEndTimeUsecs() : null);
    RetentionPolicyDTO retention = new RetentionPolicyDTO();
    retention.setLocalMaxSnapshots(schedule.getLocalMaxSnapshots());
    // Collectors.toMap throws IllegalStateException if two remote retentions name the same site;
    // copying into a HashMap gives a mutable map of a known type.
    retention.setRemoteMaxSnapshots(new HashMap<>(schedule.getRemoteRetentionList().stream()
        .collect(Collectors.toMap(RemoteRetention::getRemoteName,
            RemoteRetention::getMaxSnapshots))));
    dto.setRetentionPolicy(retention);
    return dto;
  }

  /** The schedule as cerebro takes it, with the id given; with no type it is refused. */
  static CronSchedule toProto(CronScheduleDTO dto, String id) throws ValidationException {
    // This check comes first because AddCronSchedules passes a null id for untyped schedules, and
    // a protobuf setter given null throws NullPointerException.
    if (dto.getType() == null) {
      throw new ValidationException("The schedule type is not specified");
    }
    CronSchedule.Builder schedule = CronSchedule.newBuilder().setId(id)
        .setType(CronSchedule.Type.forNumber(dto.getType().ordinal()))
        .addAllValue(orEmpty(dto.getValues()))
        .setUserStartTimeUsecs(dto.getUserStartTimeInUsecs());
    if (dto.getEveryNth() != null) {
      schedule.setEveryNth(dto.getEveryNth());
    }
    if (dto.getEndTimeInUsecs() != null) {
      schedule.setEndTimeUsecs(dto.getEndTimeInUsecs());
    }
    // Retention is applied last, so the defaults in withRetention fill in whatever the policy
    // leaves out.
    return withRetention(schedule.build(), dto.getRetentionPolicy());
  }

  /**
   * The schedule keeping snapshots as the policy says; what it leaves out (all of it when it is
   * null) is the default: one local snapshot, none on remote sites.
   */
  static CronSchedule withRetention(CronSchedule schedule, RetentionPolicyDTO policy) {
    // clearRemoteRetention drops any retention the schedule already had, so only the policy's
    // sites remain; e.g. a policy with local null and remote {siteA: null} gives
    // DEFAULT_LOCAL_RETENTION locally and DEFAULT_REMOTE_RETENTION for siteA.
    CronSchedule.Builder kept = schedule.toBuilder().clearRemoteRetention()
        .setLocalMaxSnapshots(policy == null || policy.getLocalMaxSnapshots() == null
            ? RetentionPolicyDTO.DEFAULT_LOCAL_RETENTION : policy.getLocalMaxSnapshots());
    if (policy != null && policy.getRemoteMaxSnapshots() != null) {
      policy.getRemoteMaxSnapshots().forEach((site, max) -> kept.addRemoteRetention(
          RemoteRetention.newBuilder().setRemoteName(site)
              .setMaxSnapshots(max == null ? RetentionPolicyDTO.DEFAULT_REMOTE_RETENTION : max)));
    }
    return kept.build();
  }

  static ReplicationDTO toDto(String pdName, ExecutingMetaOp op) {
    ReplicationDTO dto = new ReplicationDTO();
    dto.setProtectionDomainName(pdName);
    dto.setId(op.getReplicationId());
    // Each op converted here is taken as one this side is sending, so sender is always true.
    dto.setSender(true);
    dto.setRemoteSiteName(op.getRemoteName());
    dto.setSnapshotId(op.getSnapshotId());
    dto.setStartReplicationTimeUsecs(op.getStartTimeUsecs());
    dto.setPaused(op.getPaused());
    return dto;
  }

  /** fullDetails adds the snapshot's consistency groups, VMs and NFS files. */
  static SnapshotDTO toDto(QuerySnapshotResult result, long nowUsecs, boolean fullDetails) {
    SnapshotControlBlockProto block = result.getControlBlock();
    SnapshotDTO snapshot = new SnapshotDTO();
    snapshot.setProtectionDomainName(result.getProtectionDomainName());
    snapshot.setSnapshotId(block.getSnapshotId());
    snapshot.setSnapshotCreateTimeUsecs(block.getCreateTimeUsecs());
    snapshot.setSnapshotExpiryTimeUsecs(
        block.hasExpiryTimeUsecs() ? block.getExpiryTimeUsecs() : null);
    snapshot.setOobScheduleIds(block.getOobScheduleIdList());
    // The order of checks matters: a create time after now is SCHEDULED even with an expiry;
    // otherwise no expiry is RETAIN_FOREVER, and an expiry at or before now is EXPIRED. E.g. with
    // now 100 and create 50, expiry 100 gives EXPIRED and expiry 101 gives AVAILABLE.
    snapshot.setState(block.getCreateTimeUsecs() > nowUsecs ? SnapshotDTO.State.SCHEDULED
        : !block.hasExpiryTimeUsecs() ? SnapshotDTO.State.RETAIN_FOREVER
        : block.getExpiryTimeUsecs() <= nowUsecs ? SnapshotDTO.State.EXPIRED
        : SnapshotDTO.State.AVAILABLE);
    snapshot.setLocatedRemoteSiteName(
        block.hasLocatedRemoteName() ? block.getLocatedRemoteName() : null);
    snapshot.setRemoteSiteNames(result.getRemoteSiteNames());
    // The group, VM and file lists are built only when asked for.
    if (fullDetails) {
      List<String> groups = new ArrayList<>();
      for (ConsistencyGroupProto group : result.getConsistencyGroups()) {
        groups.add(group.getName());
      }
      snapshot.setConsistencyGroups(groups);
      snapshot.setVms(vms(result.getEntityMap()));
      snapshot.setNfsFiles(nfsFiles(result.getEntityMap()));
    }
    return snapshot;
  }

  static EntityPdMap entityMap(String pdName, List<ConsistencyGroupProto> groups) {
    // Maps.uniqueIndex throws IllegalArgumentException if two groups share a name, so group names
    // must be unique within a domain.
    return new EntityPdMapImpl(pdName, Maps.uniqueIndex(groups, ConsistencyGroupProto::getName));
  }

  static List<VirtualMachine> vms(EntityPdMap entities) {
    List<VirtualMachine> vms = new ArrayList<>();
    for (Entity entity : entities.getAllVms()) {
      // Each VM the map lists is expected to resolve to its group here, since get() is called
      // without a check.
      ConsistencyGroupProto group = entities.getVmConsistencyGroupProto(entity.getVmName()).get();
      VirtualMachine vm = new VirtualMachine();
      vm.setVmHandle(entity.getHandle().getEntityId());
      vm.setVmId(entity.getVmId());
      vm.setVmName(entity.getVmName());
      vm.setConsistencyGroup(group.getName());
      vm.setAppConsistentSnapshots(group.getAppConsistentSnapshots());
      vms.add(vm);
    }
    return vms;
  }

  static List<NfsFile> nfsFiles(EntityPdMap entities) {
    List<NfsFile> files = new ArrayList<>();
    for (Entity entity : entities.getAllNfsFiles()) {
      NfsFile file = new NfsFile();
      file.setNfsHandle(entity.getHandle().getEntityId());
      file.setNfsFilePath(entity.getNfsFilePath());
      file.setConsistencyGroup(
          entities.getNfsFileConsistencyGroup(entity.getNfsFilePath()).get());
      files.add(file);
    }
    return files;
  }

  static String required(String value, String what) throws ValidationException {
    // An empty name is treated the same as a missing one and gets the same message.
    if (value == null || value.isEmpty()) {
      throw new ValidationException("The " + what + " is not specified");
    }
    return value;
  }

  static <T> List<T> orEmpty(List<T> list) {
    // The empty list returned is immutable, so callers may only read the result.
    return list == null ? Collections.<T>emptyList() : list;
  }
}
