package com.brimera.prism.services.dr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.commands.dr.AddCronSchedules;
import com.brimera.prism.commands.dr.AddEntitiesToPd;
import com.brimera.prism.commands.dr.AddPdOobSchedule;
import com.brimera.prism.commands.dr.AddProtectionDomain;
import com.brimera.prism.commands.dr.ClearRetentionPolicies;
import com.brimera.prism.commands.dr.EnableDisableCronSchedules;
import com.brimera.prism.commands.dr.GetConsistencyGroups;
import com.brimera.prism.commands.dr.GetCronSchedules;
import com.brimera.prism.commands.dr.GetPdOobSchedules;
import com.brimera.prism.commands.dr.GetPdSnapshots;
import com.brimera.prism.commands.dr.GetPdStretchPolicy;
import com.brimera.prism.commands.dr.GetPendingActions;
import com.brimera.prism.commands.dr.GetPendingReplications;
import com.brimera.prism.commands.dr.GetProtectionDomains;
import com.brimera.prism.commands.dr.GetReplicationStatus;
import com.brimera.prism.commands.dr.GetSRAState;
import com.brimera.prism.commands.dr.MarkPdActive;
import com.brimera.prism.commands.dr.MarkPdForRemoval;
import com.brimera.prism.commands.dr.MarkPdInactive;
import com.brimera.prism.commands.dr.ModifySnapshot;
import com.brimera.prism.commands.dr.RemoveCronSchedules;
import com.brimera.prism.commands.dr.RemoveEntitiesFromPd;
import com.brimera.prism.commands.dr.RemovePdOobSchedules;
import com.brimera.prism.commands.dr.RestoreDrSnapshot;
import com.brimera.prism.commands.dr.RollbackPd;
import com.brimera.prism.commands.dr.TrackOobSchedules;
import com.brimera.prism.commands.dr.UpdateCronSchedule;
import com.brimera.prism.commands.dr.UpdateMinSnapshots;
import com.brimera.prism.commands.dr.UpdatePdStretchPolicy;
import com.brimera.prism.commands.dr.UpdateReplicationStatus;
import com.brimera.prism.commands.dr.UpdateRetentionPolicies;
import com.brimera.prism.commands.dr.UpdateSRAState;
import com.brimera.prism.common.GetRequestParams;
import com.brimera.prism.dto.dr.AddRemoveEntityRequestDTO;
import com.brimera.prism.dto.dr.AddRemoveEntityRequestDTO.VmAddRemoveType;
import com.brimera.prism.dto.dr.AddVMsToPdRequestDTO;
import com.brimera.prism.dto.dr.ConsistencyGroupDTO;
import com.brimera.prism.dto.dr.CronScheduleDTO;
import com.brimera.prism.dto.dr.CronScheduleDTO.ScheduleType;
import com.brimera.prism.dto.dr.NfsFile;
import com.brimera.prism.dto.dr.OutOfBandSchedulePoliciesDTO;
import com.brimera.prism.dto.dr.PdPendingActionsDTO;
import com.brimera.prism.dto.dr.PendingReplicationDTO;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.dto.dr.ReplicationDTO;
import com.brimera.prism.dto.dr.RestoreEntitiesRequestDTO;
import com.brimera.prism.dto.dr.RetentionPolicyDTO;
import com.brimera.prism.dto.dr.SnapshotDTO;
import com.brimera.prism.dto.dr.StretchPolicyDTO;
import com.brimera.prism.dto.dr.TrackOobSchedulesRequestDTO;
import com.brimera.prism.dto.dr.VirtualMachine;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The protection domain commands, built as prism wires them, against the stand-in's cerebro.
 */
class ProtectionDomainCommandsTest {

  private static final AtomicInteger NEXT = new AtomicInteger();
  private static final long HOUR_USECS = 3_600_000_000L;

  @Test
  void protectionDomainsAreCreatedListedAndMarkedForRemoval() throws Exception {
    ProtectionDomainDTO pd = createPd();
    assertTrue(pd.isActive());
    assertFalse(pd.isMarkedForRemoval());
    assertTrue(pd.getVms().isEmpty());
    assertTrue(pds(Collections.emptyList(), false).stream()
        .anyMatch(listed -> listed.getName().equals(pd.getName())));

    AddProtectionDomain again = Harness.bean("addProtectionDomain");
    again.init(pd.getName());
    CommandException duplicate = assertThrows(CommandException.class, again::execute);
    assertTrue(duplicate.getCause() instanceof CerebroRpcException.EntityExistsException);
    assertEquals("Protection domain " + pd.getName() + " already exists", duplicate.getMessage());
    again.init("no spaces");
    assertThrows(ValidationException.class, again::execute);

    MarkPdForRemoval remove = Harness.bean("markPdForRemoval");
    remove.setParameter(pd.getName());
    assertTrue(run(remove).getValue());
    assertTrue(pds(List.of(pd.getName()), false).isEmpty());
    assertTrue(pdNamed(pd.getName()).isMarkedForRemoval());
    remove.setParameter("no-such-pd");
    assertEquals("Protection domain no-such-pd does not exist", failure(remove::execute));
  }

  @Test
  void modesChangeOnlyFromTheRightStateAndRollbackRestoresASnapshot() throws Exception {
    String pd = createPd().getName();
    addFiles(pd, "/ctr/" + pd + "/a");
    long taken = schedule(pd, null, null);
    addFiles(pd, "/ctr/" + pd + "/b");
    String snapshotId = snapshots(pd, "oobScheduleIds==" + taken, null, null, false)
        .getEntities().get(0).getSnapshotId();

    RollbackPd rollback = Harness.bean("rollbackPd");
    rollback.init(pd, snapshotId);
    run(rollback);
    assertEquals(List.of("/ctr/" + pd + "/a"), files(pdNamed(pd)));

    MarkPdActive activate = Harness.bean("markPdActive");
    activate.init(pd, null);
    assertEquals("Mode change for protection domain " + pd + " failed with error: "
        + "Protection domain " + pd + " is already active", failure(activate::execute));
    MarkPdInactive deactivate = Harness.bean("markPdInactive");
    deactivate.init(pd, null);
    run(deactivate);
    assertFalse(pdNamed(pd).isActive());
    assertTrue(failure(deactivate::execute).endsWith("is not active"));
    assertTrue(failure(rollback::execute).endsWith("is not active"));
    run(activate);
    assertTrue(pdNamed(pd).isActive());

    deactivate.init(pd, "site-b");
    run(deactivate);
    assertFalse(pdNamed(pd).isActive());
    List<SnapshotDTO> migrated = snapshots(pd, null, null, null, true).getEntities();
    assertEquals(1, migrated.size());
    assertEquals("site-b", migrated.get(0).getLocatedRemoteSiteName());
  }

  @Test
  void entitiesMoveInAndOutOfConsistencyGroups() throws Exception {
    String pdA = createPd().getName();
    String pdB = createPd().getName();
    ProtectionDomainDTO a = addVms(pdA, "tier", false, "web-01", "db-01");
    assertEquals(List.of("db-01", "web-01"), vms(a));
    VirtualMachine web = a.getVms().stream().filter(vm -> vm.getVmName().equals("web-01"))
        .findFirst().get();
    assertEquals("5f1c0a2e-7d3b-4c1a-9e00-000000000101", web.getVmId());
    assertEquals("tier", web.getConsistencyGroup());

    assertEquals("Operation for consistency group " + pdB + " failed with error: VM web-01 is "
        + "already protected by " + pdA, failure(() -> addVms(pdB, null, false, "web-01")));
    assertTrue(failure(() -> addVms(pdB, null, false, "no-such-vm")).endsWith(
        "VM no-such-vm does not exist"));
    assertTrue(addVms(pdB, null, true, "web-01", "no-such-vm").getVms().isEmpty());

    AddRemoveEntityRequestDTO byHost = new AddRemoveEntityRequestDTO();
    byHost.setProtectionDomainName(pdB);
    byHost.setVmAddRemoveType(VmAddRemoveType.HOST_VMS);
    byHost.setHostId("6");
    byHost.setFilePaths(List.of("/ctr/" + pdB + "/file"));
    AddEntitiesToPd add = Harness.bean("addEntitiesToPd");
    add.init(byHost);
    assertEquals(List.of("app-01", "app-02"), vms(run(add)));
    Map<String, ConsistencyGroupDTO> groups = groups(List.of(pdB), null, false);
    assertEquals(3, groups.size());
    assertEquals(1, groups.get("app-01").getVmCount());
    assertEquals(1, groups.get("/ctr/" + pdB + "/file").getNfsFileCount());

    RemoveEntitiesFromPd remove = Harness.bean("removeEntitiesFromPd");
    remove.init(pdA, List.of("web-01"), null);
    assertEquals(List.of("db-01"), vms(run(remove)));
    assertEquals("VM web-01 is not protected by protection domain " + pdA,
        failure(remove::execute));
    assertEquals(1, groups(List.of(pdA), List.of("tier"), false).get("tier").getVmCount());
    remove.init(pdA, List.of("db-01"), null);
    run(remove);
    assertTrue(groups(List.of(pdA), null, false).isEmpty());

    MarkPdForRemoval removePd = Harness.bean("markPdForRemoval");
    removePd.setParameter(pdB);
    run(removePd);
    assertTrue(groups(List.of(pdB), null, false).isEmpty());
    assertTrue(groups(List.of(pdB), null, true).get("app-01").isMarkedForRemoval());
    assertEquals(List.of("app-01"), vms(addVms(pdA, null, false, "app-01")));
  }

  @Test
  void oneTimeSchedulesTakeSnapshotsThatAreRetainedAndRemoved() throws Exception {
    String pd = createPd().getName();
    addFiles(pd, "/ctr/" + pd + "/f");
    long now = schedule(pd, null, 3600);
    SnapshotDTO taken = snapshots(pd, "oobScheduleIds==" + now, null, null, false)
        .getEntities().get(0);
    assertEquals(SnapshotDTO.State.AVAILABLE, taken.getState());
    assertEquals(taken.getSnapshotCreateTimeUsecs() + HOUR_USECS,
        (long) taken.getSnapshotExpiryTimeUsecs());

    long start = System.currentTimeMillis() * 1000L + HOUR_USECS;
    long later = schedule(pd, start, 60, "site-r");
    assertEquals(List.of(later), new ArrayList<>(oobSchedules(pd).keySet()));
    assertEquals(start, (long) pdNamed(pd).getNextSnapshotTimeUsecs());
    assertEquals(SnapshotDTO.State.SCHEDULED,
        snapshots(pd, "oobScheduleIds==" + later, null, null, false).getEntities().get(0)
            .getState());
    assertEquals("site-r", snapshots(pd, null, null, null, true).getEntities().get(0)
        .getLocatedRemoteSiteName());
    RemovePdOobSchedules unschedule = Harness.bean("removePdOobSchedules");
    unschedule.init(pd, List.of(later));
    run(unschedule);
    assertTrue(oobSchedules(pd).isEmpty());
    assertEquals(1, snapshots(pd, null, null, null, false).getEntities().size());
    assertTrue(snapshots(pd, null, null, null, true).getEntities().isEmpty());
    assertTrue(failure(unschedule::execute).endsWith(
        "No pending one-time schedule " + later + " in protection domain " + pd));

    modify(pd, taken.getSnapshotId(), true, null);
    SnapshotDTO kept = snapshots(pd, null, null, null, false).getEntities().get(0);
    assertEquals(SnapshotDTO.State.RETAIN_FOREVER, kept.getState());
    assertNull(kept.getSnapshotExpiryTimeUsecs());
    modify(pd, taken.getSnapshotId(), true, 1L);
    assertEquals(SnapshotDTO.State.EXPIRED,
        snapshots(pd, null, null, null, false).getEntities().get(0).getState());
    modify(pd, taken.getSnapshotId(), false, null);
    assertTrue(snapshots(pd, null, null, null, false).getEntities().isEmpty());
    assertEquals("Snapshot " + taken.getSnapshotId() + " does not exist",
        failure(() -> modify(pd, taken.getSnapshotId(), false, null)));
  }

  @Test
  void snapshotListsAreFilteredSortedAndLimited() throws Exception {
    String pd = createPd().getName();
    addFiles(pd, "/ctr/" + pd + "/f");
    long now = System.currentTimeMillis() * 1000L;
    long first = schedule(pd, null, null);
    long second = schedule(pd, now + HOUR_USECS, null);
    schedule(pd, now + 2 * HOUR_USECS, null);

    EntityCollection<SnapshotDTO> newest =
        snapshots(pd, null, "-snapshotCreateTimeUsecs", 1, false);
    assertEquals(3, newest.getMetadata().getTotalEntities());
    assertEquals(1, newest.getEntities().size());
    assertEquals(now + 2 * HOUR_USECS, (long) newest.getEntities().get(0)
        .getSnapshotCreateTimeUsecs());
    assertEquals(2, snapshots(pd, "state==SCHEDULED", null, null, false).getEntities().size());
    assertEquals(List.of(first), snapshots(pd, "oobScheduleIds==" + first, null, null, false)
        .getEntities().get(0).getOobScheduleIds());
    assertEquals(1, snapshots(pd, "state==SCHEDULED;oobScheduleIds==" + second, null, null,
        false).getEntities().size());
    assertEquals(2, snapshots(null, "protectionDomainName==" + pd + ";oobScheduleIds=le=" + second,
        null, null, false).getEntities().size());
    assertEquals(3, snapshots(pd, "state==AVAILABLE,state==RETAIN_FOREVER,state==SCHEDULED",
        null, null, false).getEntities().size());
    assertThrows(ValidationException.class, () -> snapshots(pd, "vms==x", null, null, false));

    GetPdSnapshots details = Harness.bean("getPdSnapshots");
    details.init(pd, null, new GetRequestParams<>(SnapshotDTO.class), false, true);
    SnapshotDTO detailed = run(details).getEntities().get(0);
    assertEquals(List.of("files"), detailed.getConsistencyGroups());
    assertEquals("/ctr/" + pd + "/f", detailed.getNfsFiles().get(0).getNfsFilePath());
    assertNull(snapshots(pd, null, null, null, false).getEntities().get(0).getNfsFiles());
  }

  @Test
  void entitiesAreRestoredFromASnapshot() throws Exception {
    String pd = createPd().getName();
    AddRemoveEntityRequestDTO byContainer = new AddRemoveEntityRequestDTO();
    byContainer.setProtectionDomainName(pd);
    byContainer.setVmAddRemoveType(VmAddRemoveType.CTR_VMS);
    byContainer.setCtrId("12");
    AddEntitiesToPd add = Harness.bean("addEntitiesToPd");
    add.init(byContainer);
    assertEquals(List.of("db-02", "web-02"), vms(run(add)));
    long scheduleId = schedule(pd, null, null);
    String snapshotId = snapshots(pd, "oobScheduleIds==" + scheduleId, null, null, false)
        .getEntities().get(0).getSnapshotId();

    RestoreEntitiesRequestDTO request = new RestoreEntitiesRequestDTO();
    request.setSnapshotId(snapshotId);
    request.setVmNames(List.of("web-02"));
    request.setPathPrefix(pd + "-");
    RestoreDrSnapshot restore = Harness.bean("restoreDrSnapshot");
    restore.init(pd, request);
    assertTrue(run(restore).getValue());
    assertTrue(vms(addVms(pd, null, false, pd + "-web-02")).contains(pd + "-web-02"));

    request.setVmNames(List.of("app-01"));
    CommandException missing = assertThrows(CommandException.class, restore::execute);
    assertTrue(missing.getCause() instanceof CerebroRpcException.RestoreFromSnapshotException);
    assertEquals("VM app-01 is not in snapshot " + snapshotId, missing.getMessage());
    request.setSnapshotId("999999");
    assertEquals("Snapshot 999999 of protection domain " + pd + " does not exist",
        failure(restore::execute));
  }

  @Test
  void replicationsWaitForTheirSnapshotThenRunAndArePausedResumedAndAborted() throws Exception {
    String pd = createPd().getName();
    addFiles(pd, "/ctr/" + pd + "/f");
    long now = schedule(pd, null, null, "site-x", "site-y");
    long later = schedule(pd, System.currentTimeMillis() * 1000L + HOUR_USECS, null, "site-x");
    List<ReplicationDTO> running = replications(List.of(pd), null);
    assertEquals(List.of("site-x", "site-y"), running.stream()
        .map(ReplicationDTO::getRemoteSiteName).sorted().collect(Collectors.toList()));
    assertEquals(1, replications(List.of(pd), List.of("site-y")).size());
    TrackOobSchedules track = Harness.bean("trackOobSchedules");
    TrackOobSchedulesRequestDTO tracked = new TrackOobSchedulesRequestDTO();
    tracked.setProtectionDomainName(pd);
    tracked.setIds(List.of(now));
    track.setParameter(tracked);
    assertEquals(2, run(track).size());
    ProtectionDomainDTO counted = pdNamed(pd);
    assertEquals(2, counted.getOngoingReplicationCount());
    assertEquals(1, counted.getPendingReplicationCount());

    GetPendingReplications pending = Harness.bean("getPendingReplications");
    pending.init(List.of(pd), null);
    PendingReplicationDTO waiting = run(pending).get(0);
    assertEquals("site-x", waiting.getRemoteSiteName());
    assertEquals(SnapshotDTO.State.SCHEDULED, waiting.getSnapshot().getState());
    assertEquals(List.of(later), waiting.getSnapshot().getOobScheduleIds());
    pending.init(List.of(pd), List.of("site-y"));
    assertTrue(run(pending).isEmpty());
    PdPendingActionsDTO actions = pendingActions(pd);
    assertTrue(actions.isHasPendingActions());
    assertEquals(List.of(waiting.getSnapshot().getSnapshotId()),
        actions.getPendingReplications().get(0).getSnapshotIds());

    ReplicationDTO toX = running.stream().filter(r -> r.getRemoteSiteName().equals("site-x"))
        .findFirst().get();
    UpdateReplicationStatus update = Harness.bean("updateReplicationStatus");
    update.init(pd, List.of(toX.getId()), "PAUSE");
    run(update);
    assertTrue(replications(List.of(pd), List.of("site-x")).get(0).isPaused());
    assertTrue(failure(update::execute).endsWith("is already paused"));
    update.init(pd, List.of(toX.getId()), "resume");
    run(update);
    assertFalse(replications(List.of(pd), List.of("site-x")).get(0).isPaused());
    update.init(pd, List.of(toX.getId()), "stop");
    assertThrows(ValidationException.class, update::execute);
    update.init(pd, List.of(toX.getId()), "abort");
    run(update);
    assertTrue(replications(List.of(pd), List.of("site-x")).isEmpty());
    assertEquals(List.of("site-x", "site-y"), snapshots(pd, null, "locatedRemoteSiteName", null,
        true).getEntities().stream().map(SnapshotDTO::getLocatedRemoteSiteName)
        .collect(Collectors.toList()));
    assertEquals("No running replication " + toX.getId() + " in protection domain " + pd,
        failure(update::execute));

    MarkPdForRemoval remove = Harness.bean("markPdForRemoval");
    remove.setParameter(pd);
    run(remove);
    assertEquals(List.of("/ctr/" + pd + "/f"), pendingActions(pd).getToBeRemovedNfsFiles());
  }

  @Test
  void periodicSchedulesShowTheirNextSnapshotsKeepTheirRetentionAndAreSuspended()
      throws Exception {
    String pd = createPd().getName();
    long before = System.currentTimeMillis() * 1000L;
    AddCronSchedules add = Harness.bean("addCronSchedule");
    add.init(List.of(cron(ScheduleType.HOURLY, 2), cron(ScheduleType.WEEKLY, null, 0)), pd);
    List<CronScheduleDTO> added = run(add);
    CronScheduleDTO hourly = added.get(0);
    assertTrue(hourly.getId().startsWith("hourly-"));
    assertEquals(1, (int) hourly.getRetentionPolicy().getLocalMaxSnapshots());
    long nextHour = hourly.getStartTimesInUsecs().get(0);
    assertEquals(0, nextHour % (2 * HOUR_USECS));
    assertTrue(nextHour >= before && nextHour < before + 2 * HOUR_USECS + 60_000_000L);
    long sunday = added.get(1).getStartTimesInUsecs().get(0);
    assertEquals(DayOfWeek.SUNDAY,
        Instant.ofEpochMilli(sunday / 1000).atZone(ZoneOffset.UTC).getDayOfWeek());
    assertTrue(sunday >= before && sunday < before + 7 * 24 * HOUR_USECS);
    assertEquals(Math.min(nextHour, sunday), (long) pdNamed(pd).getNextSnapshotTimeUsecs());

    add.init(List.of(cron(ScheduleType.WEEKLY, null, 7)), pd);
    assertTrue(failure(add::execute).endsWith("needs days from 0 to 6"));
    add.init(List.of(cron(null, 1)), pd);
    assertThrows(ValidationException.class, add::execute);
    UpdateCronSchedule update = Harness.bean("updateCronSchedule");
    update.init(pd, hourly.getId(), cron(ScheduleType.DAILY, 1));
    assertEquals(ScheduleType.DAILY, run(update).getType());
    update.init(pd, "hourly-0", cron(ScheduleType.DAILY, 1));
    assertEquals("Protection domain " + pd + " has no schedule hourly-0", failure(update::execute));

    RetentionPolicyDTO policy = new RetentionPolicyDTO();
    policy.setLocalMaxSnapshots(3);
    policy.setRemoteMaxSnapshots(new HashMap<>(Map.of("site-r", 2)));
    UpdateRetentionPolicies retain = Harness.bean("updateRetentionPolicies");
    retain.init(pd, hourly.getId(), policy);
    assertEquals(Map.of("site-r", 2), run(retain).getRetentionPolicy().getRemoteMaxSnapshots());
    assertEquals(List.of("site-r"), pdNamed(pd).getRemoteSiteNames());
    ClearRetentionPolicies clear = Harness.bean("clearRetentionPolicies");
    clear.init(pd, hourly.getId());
    RetentionPolicyDTO cleared = run(clear).getRetentionPolicy();
    assertEquals(1, (int) cleared.getLocalMaxSnapshots());
    assertTrue(cleared.getRemoteMaxSnapshots().isEmpty());

    EnableDisableCronSchedules suspend = Harness.bean("enableDisableCronSchedules");
    suspend.init(pd, false);
    run(suspend);
    assertTrue(cronSchedules(pd).stream().allMatch(s -> s.getStartTimesInUsecs().isEmpty()));
    assertNull(pdNamed(pd).getNextSnapshotTimeUsecs());
    suspend.init(pd, true);
    run(suspend);
    assertEquals(sunday, (long) cronSchedules(pd).get(1).getStartTimesInUsecs().get(0));

    UpdateMinSnapshots min = Harness.bean("updateMinSnapshots");
    min.init(pd, 5);
    run(min);
    assertEquals(5, (int) pdNamed(pd).getMinSnapshotToRetain());
    min.init(pd, -1);
    assertTrue(failure(min::execute).endsWith("is negative"));

    RemoveCronSchedules remove = Harness.bean("removeCronSchedule");
    remove.init(List.of(hourly.getId()), pd);
    run(remove);
    assertEquals(List.of(added.get(1).getId()), cronSchedules(pd).stream()
        .map(CronScheduleDTO::getId).collect(Collectors.toList()));
    remove.init(null, pd);
    run(remove);
    assertTrue(cronSchedules(pd).isEmpty());
  }

  @Test
  void stretchSitesAndSraStateAreSetAndRead() throws Exception {
    String pd = createPd().getName();
    UpdatePdStretchPolicy stretch = Harness.bean("updatePdStretchPolicy");
    stretch.init(pd, List.of("site-a", "site-b"), null);
    assertEquals("site-b", run(stretch).getSecondaryRemoteSiteName());
    stretch.init(pd, List.of("site-c"), null);
    assertEquals("Apply stretch parameters for protection domain " + pd + " failed with error: "
        + "A protection domain stretches to a primary and at most one other site",
        failure(stretch::execute));
    stretch.init(pd, List.of("site-c"), List.of("site-a"));
    run(stretch);
    GetPdStretchPolicy get = Harness.bean("getPdStretchPolicy");
    get.setParameter(List.of(pd));
    StretchPolicyDTO policy = run(get).get(0);
    assertEquals("site-b", policy.getPrimaryRemoteSiteName());
    assertEquals("site-c", policy.getSecondaryRemoteSiteName());

    GetSRAState state = Harness.bean("getSRAState");
    state.init(pd);
    assertEquals("", run(state));
    UpdateSRAState update = Harness.bean("updateSRAState");
    update.init(pd, "FAILOVER_READY");
    assertTrue(run(update));
    assertEquals("FAILOVER_READY", run(state));
    state.init("no-such-pd");
    assertEquals("Protection domain no-such-pd does not exist", failure(state::execute));
  }

  private static <R> R run(AbstractCommand<?, R> command) throws Exception {
    command.execute();
    return command.getResult();
  }

  private static String failure(Executable executable) {
    return assertThrows(CommandException.class, executable).getMessage();
  }

  private static ProtectionDomainDTO createPd() throws Exception {
    AddProtectionDomain add = Harness.bean("addProtectionDomain");
    add.init("pd-" + NEXT.incrementAndGet());
    return run(add);
  }

  private static List<ProtectionDomainDTO> pds(List<String> names, boolean includeDeleted)
      throws Exception {
    GetProtectionDomains get = Harness.bean("getProtectionDomains");
    get.init(names, includeDeleted);
    return run(get);
  }

  private static ProtectionDomainDTO pdNamed(String name) throws Exception {
    return pds(List.of(name), true).get(0);
  }

  private static ProtectionDomainDTO addVms(String pd, String group, boolean ignoreDupOrMissing,
                                            String... names) throws Exception {
    AddVMsToPdRequestDTO request = new AddVMsToPdRequestDTO();
    request.setConsistencyGroupName(group);
    request.setNames(Arrays.asList(names));
    request.setIgnoreDupOrMissingVms(ignoreDupOrMissing);
    AddEntitiesToPd add = Harness.bean("addEntitiesToPd");
    add.init(pd, request);
    return run(add);
  }

  private static void addFiles(String pd, String... paths) throws Exception {
    AddRemoveEntityRequestDTO request = new AddRemoveEntityRequestDTO();
    request.setProtectionDomainName(pd);
    request.setConsistencyGroupName("files");
    request.setVmAddRemoveType(VmAddRemoveType.NO_VMS);
    request.setFilePaths(Arrays.asList(paths));
    AddEntitiesToPd add = Harness.bean("addEntitiesToPd");
    add.init(request);
    run(add);
  }

  private static List<String> vms(ProtectionDomainDTO pd) {
    return pd.getVms().stream().map(VirtualMachine::getVmName).sorted()
        .collect(Collectors.toList());
  }

  private static List<String> files(ProtectionDomainDTO pd) {
    return pd.getNfsFiles().stream().map(NfsFile::getNfsFilePath).sorted()
        .collect(Collectors.toList());
  }

  private static Map<String, ConsistencyGroupDTO> groups(List<String> pds, List<String> names,
                                                         boolean includeDeleted) throws Exception {
    GetConsistencyGroups get = Harness.bean("getConsistencyGroups");
    get.init(pds, names, includeDeleted);
    return run(get).stream().collect(
        Collectors.toMap(ConsistencyGroupDTO::getConsistencyGroupName, group -> group));
  }

  private static long schedule(String pd, Long startUsecs, Integer retentionSecs,
                               String... sites) throws Exception {
    OutOfBandSchedulePoliciesDTO.Schedule schedule = new OutOfBandSchedulePoliciesDTO.Schedule();
    schedule.setScheduleStartTimeUsecs(startUsecs);
    schedule.setSnapshotRetentionTimeSecs(retentionSecs);
    schedule.setRemoteSiteNames(Arrays.asList(sites));
    AddPdOobSchedule add = Harness.bean("addPdOobSchedule");
    add.init(pd, schedule);
    return run(add).getScheduleId();
  }

  private static Map<Long, OutOfBandSchedulePoliciesDTO.Schedule> oobSchedules(String pd)
      throws Exception {
    GetPdOobSchedules get = Harness.bean("getPdOobSchedules");
    get.setParameter(List.of(pd));
    return run(get).get(0).getScheduleMap();
  }

  private static EntityCollection<SnapshotDTO> snapshots(String pd, String filter, String sort,
      Integer limit, boolean remote) throws Exception {
    GetRequestParams<SnapshotDTO> params = new GetRequestParams<>(SnapshotDTO.class);
    params.setFiqlFilter(filter);
    params.setSortCriteria(sort);
    params.setLimit(limit);
    GetPdSnapshots get = Harness.bean("getPdSnapshots");
    get.init(pd, null, params, remote, false);
    return run(get);
  }

  private static List<ReplicationDTO> replications(List<String> pds, List<String> sites)
      throws Exception {
    GetReplicationStatus get = Harness.bean("getReplicationStatus");
    get.init(pds, sites);
    return run(get);
  }

  private static PdPendingActionsDTO pendingActions(String pd) throws Exception {
    GetPendingActions get = Harness.bean("getPendingActions");
    get.setParameter(List.of(pd));
    return run(get).get(0);
  }

  private static CronScheduleDTO cron(ScheduleType type, Integer everyNth, Integer... days) {
    CronScheduleDTO schedule = new CronScheduleDTO();
    schedule.setType(type);
    schedule.setEveryNth(everyNth);
    schedule.setValues(Arrays.asList(days));
    return schedule;
  }

  private static List<CronScheduleDTO> cronSchedules(String pd) throws Exception {
    GetCronSchedules get = Harness.bean("getCronSchedule");
    get.init(pd);
    return new ArrayList<>(run(get));
  }

  private static void modify(String pd, String snapshotId, boolean retain, Long untilUsecs)
      throws Exception {
    ModifySnapshot modify = Harness.bean("modifySnapshot");
    modify.init(Map.of(pd, List.of(snapshotId)), null, retain, untilUsecs);
    run(modify);
  }
}
