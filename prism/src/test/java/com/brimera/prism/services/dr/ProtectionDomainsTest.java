/*
 * Exercises the /protection_domains REST API end to end over HTTP through Harness, checking status
 * codes, reply JSON and error text for domain lifecycle, modes, snapshots, one-time and periodic
 * schedules, consistency groups, replications, stretch and SRA state, alerts, events, stats and
 * health. Each test creates its own domain through createPd, whose static counter keeps names
 * distinct. Tests share only the remote sites registered once in addRemoteSites and the alerts and
 * events already present before any test runs. The static helpers ok and refused reduce a Reply to
 * its body or its error message while asserting 200 or 500, and RemoteSitesTest reuses them along
 * with the domain builders. Time checks read the wall clock in microseconds, as epoch millis times
 * 1000.
 */
package com.brimera.prism.services.dr;

import static com.brimera.prism.Harness.delete;
import static com.brimera.prism.Harness.get;
import static com.brimera.prism.Harness.post;
import static com.brimera.prism.Harness.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntity;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntityStat;
import com.brimera.arithmos.ifc.ArithmosTypeProto.TimeRangeStat;
import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.prism.service.ArithmosService;
import com.google.protobuf.ByteString;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * /protection_domains end to end, against the stand-in cerebro (and the stand-in alert manager
 * and arithmos for alerts, events, stats and health).
 */
class ProtectionDomainsTest {

  /**
   * Backs the bdr- names from createPd, which RemoteSitesTest also calls, so domains from both
   * classes draw on one sequence; incrementAndGet makes the first name bdr-1.
   */
  private static final AtomicInteger NEXT = new AtomicInteger();
  /**
   * One hour in microseconds (3600 s × 1,000,000), the unit the API uses for snapshot and schedule
   * times.
   */
  private static final long HOUR_USECS = 3_600_000_000L;
  /**
   * The trailing slash lets callers append a domain name or sub-resource directly, and the path
   * alone is the list endpoint.
   */
  private static final String PDS = "/protection_domains/";

  /** The remote sites the domains here replicate and stretch to. */
  @BeforeAll
  static void addRemoteSites() throws Exception {
    // Sites a, b and c serve the stretch test, r the retention and one-time schedule tests, x and
    // y the replication test, and b is also the migrate target; all point at the same local
    // address and port.
    for (String site : List.of("site-a", "site-b", "site-c", "site-r", "site-x", "site-y")) {
      // A non-200 reply here fails the @BeforeAll and with it every test in the class.
      ok(post("/remote_sites/", Map.of("name", site, "remoteIpPorts", Map.of("127.0.0.1", 2020))));
    }
  }

  @Test
  void protectionDomainsAreCreatedListedReadAndMarkedForRemoval() throws Exception {
    String pd = createPd();
    assertTrue(ok(get(PDS + pd)).get("active").getBooleanValue());
    assertTrue(texts(ok(get(PDS)), "name").contains(pd));
    // A duplicate name comes back as status 500 with this message, not as a separate conflict
    // code.
    assertEquals("Protection domain " + pd + " already exists", refused(post(PDS, value(pd))));
    // Only the status is checked for the name with a space, so any message wording passes.
    assertEquals(500, post(PDS, value("no spaces")).status);

    // Delete only marks the domain: name lists hide it unless includeDeleted=true, yet a direct
    // GET still returns it with markedForRemoval set.
    ok(delete(PDS + pd));
    assertEquals(List.of(), texts(ok(get(PDS + "?names=" + pd)), "name"));
    assertEquals(List.of(pd), texts(ok(get(PDS + "?names=" + pd + "&includeDeleted=true")),
        "name"));
    assertTrue(ok(get(PDS + pd)).get("markedForRemoval").getBooleanValue());
    // The two not-found messages differ, GET quoting the name and DELETE not, so each is asserted
    // literally.
    assertEquals("Protection domain 'no-such-pd' does not exist",
        refused(get(PDS + "no-such-pd")));
    assertEquals("Protection domain no-such-pd does not exist",
        refused(delete(PDS + "no-such-pd")));
  }

  @Test
  void modesChangeOnlyFromTheRightStateAndRollbackRestoresASnapshot() throws Exception {
    String pd = createPd();
    addFile(pd, "a");
    // No start time means the snapshot is taken at once; the returned schedule id is the key used
    // to find that snapshot through oobScheduleIds.
    long taken = schedule(pd, null, null);
    addFile(pd, "b");
    // filterCriteria takes field==value; the snapshot taken after a but before b is the rollback
    // target.
    String snapshotId = snapshots(pd, "?filterCriteria=oobScheduleIds==" + taken).get(0)
        .get("snapshotId").getTextValue();
    // Rolling back to that snapshot leaves only file a, so the domain's file list is restored from
    // the snapshot and b is dropped.
    ok(post(PDS + pd + "/rollback", value(snapshotId)));
    assertEquals(List.of("/ctr/" + pd + "/a"), texts(ok(get(PDS + pd)).get("nfsFiles"),
        "nfsFilePath"));

    // Activating an already active domain fails, and the inner message is wrapped in the
    // mode-change prefix.
    assertEquals("Mode change for protection domain " + pd + " failed with error: "
        + "Protection domain " + pd + " is already active",
        refused(post(PDS + pd + "/activate", value(null))));
    ok(post(PDS + pd + "/deactivate", null));
    assertFalse(ok(get(PDS + pd)).get("active").getBooleanValue());
    // Both deactivate and rollback need an active domain; only the message suffix is checked,
    // leaving the prefix free.
    assertTrue(refused(post(PDS + pd + "/deactivate", null)).endsWith("is not active"));
    assertTrue(refused(post(PDS + pd + "/rollback", value(snapshotId))).endsWith("is not active"));
    ok(post(PDS + pd + "/activate", "")); // the snapshot id is optional: no body at all
    assertTrue(ok(get(PDS + pd)).get("active").getBooleanValue());

    // Migrating to site-b deactivates the domain here and leaves one replication, to site-b.
    ok(post(PDS + pd + "/migrate", value("site-b")));
    assertFalse(ok(get(PDS + pd)).get("active").getBooleanValue());
    assertEquals(List.of("site-b"), texts(ok(get(PDS + pd + "/replications/")),
        "remoteSiteName"));
  }

  @Test
  void entitiesAreRestoredFromASnapshot() throws Exception {
    String pd = createPd();
    // CTR_VMS with ctrId 12 adds the VMs on that container; vms sorts the names so reply order
    // does not matter.
    assertEquals(List.of("db-02", "web-02"), vms(ok(post(PDS + pd + "/add_entities/",
        Map.of("vmAddRemoveType", "CTR_VMS", "ctrId", "12")))));
    long scheduleId = schedule(pd, null, null);
    String snapshotId = snapshots(pd, "?filterCriteria=oobScheduleIds==" + scheduleId).get(0)
        .get("snapshotId").getTextValue();

    // A mutable copy, since later steps swap vmNames and then snapshotId to reach each refusal in
    // turn.
    Map<String, Object> request = new HashMap<>(Map.of("snapshotId", snapshotId,
        "vmNames", List.of("web-02"), "pathPrefix", pd + "-"));
    // The restored VM is named with pathPrefix in front, so web-02 returns as <pd>-web-02 and can
    // be protected under that name.
    assertTrue(ok(post(PDS + pd + "/restore_entities", request)).get("value").getBooleanValue());
    assertTrue(vms(ok(post(PDS + pd + "/protect_vms", Map.of("names", List.of(pd + "-web-02")))))
        .contains(pd + "-web-02"));
    // A VM missing from the snapshot is refused while the snapshot id is still valid; the unknown
    // id is tried only afterwards.
    request.put("vmNames", List.of("app-01"));
    assertEquals("VM app-01 is not in snapshot " + snapshotId,
        refused(post(PDS + pd + "/restore_entities", request)));
    request.put("snapshotId", "999999");
    assertEquals("Snapshot 999999 of protection domain " + pd + " does not exist",
        refused(post(PDS + pd + "/restore_entities", request)));
    ok(delete(PDS + pd));
  }

  @Test
  void oneTimeSchedulesTakeSnapshotsAndThoseAheadAreRemoved() throws Exception {
    String pd = createPd();
    addFile(pd, "f");
    // Immediate snapshot with a 3600 s retention, so expiry equals create time plus HOUR_USECS: a
    // create time T gives expiry T + 3,600,000,000.
    long now = schedule(pd, null, 3600);
    JsonNode taken = snapshots(pd, "?filterCriteria=oobScheduleIds==" + now).get(0);
    assertEquals("AVAILABLE", taken.get("state").getTextValue());
    assertEquals(taken.get("snapshotCreateTimeUsecs").getLongValue() + HOUR_USECS,
        taken.get("snapshotExpiryTimeUsecs").getLongValue());

    // An hour ahead, so the schedule is still pending for the rest of the test.
    long start = System.currentTimeMillis() * 1000L + HOUR_USECS;
    long later = schedule(pd, start, 60, "site-r");
    // oob_schedules returns one entry per domain whose scheduleMap is keyed by schedule id as
    // text; only the future schedule remains because the immediate one has already run.
    JsonNode schedules = ok(get(PDS + "oob_schedules/?protectionDomainNames=" + pd)).get(0);
    assertEquals(List.of(String.valueOf(later)), fields(schedules.get("scheduleMap")));
    // The pending start time becomes the domain's nextSnapshotTimeUsecs.
    assertEquals(start, ok(get(PDS + pd)).get("nextSnapshotTimeUsecs").getLongValue());
    // A pending schedule already shows up as a snapshot in state SCHEDULED.
    assertEquals("SCHEDULED", snapshots(pd, "?filterCriteria=oobScheduleIds==" + later).get(0)
        .get("state").getTextValue());
    // Deleting the schedule also removes its SCHEDULED snapshot, leaving just the one taken at
    // once.
    ok(delete(PDS + pd + "/oob_schedules/" + later));
    assertEquals(List.of(), fields(ok(get(PDS + pd + "/oob_schedules/")).get(0)
        .get("scheduleMap")));
    assertEquals(1, snapshots(pd, "").size());
    // remove_list with an id already deleted is refused, naming both the id and the domain.
    assertTrue(refused(post(PDS + pd + "/oob_schedules/remove_list", List.of(later)))
        .endsWith("No pending one-time schedule " + later + " in protection domain " + pd));
  }

  @Test
  void snapshotsAreListedFilteredSortedLimitedRetainedAndRemoved() throws Exception {
    String pd = createPd();
    addFile(pd, "f");
    // Read before scheduling so the two future snapshots have create times of exactly now + 1 h
    // and now + 2 h.
    long now = System.currentTimeMillis() * 1000L;
    long first = schedule(pd, null, 3600);
    long second = schedule(pd, now + HOUR_USECS, null);
    schedule(pd, now + 2 * HOUR_USECS, null);

    // Descending sort on create time with count=1 returns one entity while metadata.totalEntities
    // still counts all three.
    JsonNode newest = ok(get(PDS + pd + "/dr_snapshots/?sortCriteria=-snapshotCreateTimeUsecs"
        + "&count=1"));
    assertEquals(3, newest.get("metadata").get("totalEntities").getIntValue());
    assertEquals(1, newest.get("entities").size());
    assertEquals(now + 2 * HOUR_USECS,
        newest.get("entities").get(0).get("snapshotCreateTimeUsecs").getLongValue());
    // The two future schedules are SCHEDULED; the immediate snapshot is not.
    assertEquals(2, snapshots(pd, "?filterCriteria=state==SCHEDULED").size());
    // The domain-wide list takes ;-separated conditions and the =le= operator; two matches means
    // the ids of the first two schedules are at most second and the third is larger.
    assertEquals(2, ok(get(PDS + "dr_snapshots/?filterCriteria=protectionDomainName==" + pd
        + ";oobScheduleIds=le=" + second)).get("entities").size());
    JsonNode detailed = snapshots(pd, "?filterCriteria=oobScheduleIds==" + first).get(0);
    // addFile puts files in the group named files, so that is the snapshot's consistency group.
    assertEquals("files", detailed.get("consistencyGroups").get(0).getTextValue());
    assertEquals("/ctr/" + pd + "/f", detailed.get("nfsFiles").get(0).get("nfsFilePath")
        .getTextValue());
    // fullDetails=false leaves nfsFiles out, and it reads as a JSON null node.
    assertTrue(snapshots(pd, "?fullDetails=false").get(0).get("nfsFiles").isNull());
    // Filtering on vms is rejected with status 500.
    assertEquals(500, get(PDS + pd + "/dr_snapshots/?filterCriteria=vms==x").status);

    String id = detailed.get("snapshotId").getTextValue();
    String path = PDS + pd + "/dr_snapshots/";
    // retain_list marks the snapshot RETAIN_FOREVER; a later retain with value 1 makes the next
    // read report EXPIRED.
    ok(post(path + "retain_list", List.of(id)));
    assertEquals("RETAIN_FOREVER", state(pd, id));
    ok(post(path + id + "/retain", Map.of("value", 1)));
    assertEquals("EXPIRED", state(pd, id));
    // After remove_list drops the first snapshot and DELETE drops the second, only the third,
    // still SCHEDULED, is left.
    ok(post(path + "remove_list", List.of(id)));
    String next = snapshots(pd, "?filterCriteria=oobScheduleIds==" + second).get(0)
        .get("snapshotId").getTextValue();
    ok(delete(path + next));
    assertEquals(1, snapshots(pd, "").size());
    // Deleting the already removed id is reported as missing.
    assertEquals("Snapshot " + id + " does not exist", refused(delete(path + id)));
  }

  @Test
  void entitiesAreProtectedAndUnprotectedInConsistencyGroups() throws Exception {
    String pdA = createPd();
    String pdB = createPd();
    // web-01 appears once in unprotected_vms before it is protected and not at all afterwards.
    assertEquals(1, ok(get(PDS + "unprotected_vms/?vmNames=web-01")).size());
    JsonNode a = ok(post(PDS + pdA + "/protect_vms",
        Map.of("consistencyGroupName", "tier", "names", List.of("web-01", "db-01"))));
    assertEquals(List.of("db-01", "web-01"), vms(a));
    // web-01 is located by its position in the reply's vmName order rather than assuming an order.
    JsonNode web = a.get("vms").get(texts(a.get("vms"), "vmName").indexOf("web-01"));
    assertEquals("5f1c0a2e-7d3b-4c1a-9e00-000000000101", web.get("vmId").getTextValue());
    assertEquals("tier", web.get("consistencyGroup").getTextValue());
    assertEquals(0, ok(get(PDS + "unprotected_vms/?vmNames=web-01")).size());

    // A VM belongs to at most one domain; the refusal carries a consistency-group prefix that
    // names pdB.
    assertEquals("Operation for consistency group " + pdB + " failed with error: VM web-01 is "
        + "already protected by " + pdA,
        refused(post(PDS + pdB + "/protect_vms", Map.of("names", List.of("web-01")))));
    // With ignoreDupOrMissingVms both the already protected VM and the unknown one are skipped, so
    // the call succeeds with nothing added.
    assertEquals(List.of(), vms(ok(post(PDS + pdB + "/protect_vms", Map.of("names",
        List.of("web-01", "no-such-vm"), "ignoreDupOrMissingVms", true)))));
    // HOST_VMS with hostId 6 adds that host's VMs together with the given file path.
    assertEquals(List.of("app-01", "app-02"), vms(ok(post(PDS + pdB + "/add_entities/",
        Map.of("vmAddRemoveType", "HOST_VMS", "hostId", "6",
            "filePaths", List.of("/ctr/" + pdB + "/file"))))));
    // With no consistencyGroupName each VM and each file gets a group named after itself, in the
    // order the server lists them.
    assertEquals(List.of("app-01", "app-02", "/ctr/" + pdB + "/file"),
        texts(ok(get(PDS + pdB + "/consistency_groups/")), "consistencyGroupName"));
    // The cross-domain query filters on both domain and group; tier holds the two VMs.
    assertEquals(2, ok(get(PDS + "consistency_groups/?protectionDomains=" + pdA
        + "&consistencyGroups=tier")).get(0).get("vmCount").getIntValue());

    // unprotect_vms takes a bare list of names and replies with the VMs still protected.
    assertEquals(List.of("db-01"), vms(ok(post(PDS + pdA + "/unprotect_vms", List.of("web-01")))));
    assertEquals("VM web-01 is not protected by protection domain " + pdA,
        refused(post(PDS + pdA + "/unprotect_vms", List.of("web-01"))));
    // Removing the last VM empties the domain, and its consistency groups go with it.
    assertEquals(List.of(), vms(ok(post(PDS + pdA + "/remove_entities/",
        Map.of("vmNames", List.of("db-01"))))));
    assertEquals(0, ok(get(PDS + pdA + "/consistency_groups/")).size());

    // Once pdB is deleted its groups are hidden unless includeDeleted=true, where they show
    // markedForRemoval.
    ok(delete(PDS + pdB));
    assertEquals(0, ok(get(PDS + "consistency_groups/?protectionDomains=" + pdB)).size());
    assertTrue(ok(get(PDS + "consistency_groups/?protectionDomains=" + pdB
        + "&includeDeleted=true")).get(0).get("markedForRemoval").getBooleanValue());
    // app-01 came from the deleted pdB yet pdA can protect it, so deleting a domain releases its
    // VMs.
    assertEquals(List.of("app-01"), vms(ok(post(PDS + pdA + "/protect_vms",
        Map.of("names", List.of("app-01"))))));
    ok(delete(PDS + pdA));
  }

  @Test
  void replicationsWaitForTheirSnapshotThenRunAndArePausedResumedAndAborted()
      throws Exception {
    String pd = createPd();
    addFile(pd, "f");
    // An immediate snapshot sent to two sites starts two replications at once.
    long now = schedule(pd, null, null, "site-x", "site-y");
    // The future schedule's replication to site-x waits until its snapshot is taken.
    long later = schedule(pd, System.currentTimeMillis() * 1000L + HOUR_USECS, null, "site-x");
    JsonNode running = ok(get(PDS + pd + "/replications/"));
    // Sorted because the order of running replications is not fixed.
    assertEquals(List.of("site-x", "site-y"), sorted(texts(running, "remoteSiteName")));
    assertEquals(List.of("site-y"), texts(ok(get(PDS + "replications/?protectionDomainNames="
        + pd + "&remoteSiteNames=site-y")), "remoteSiteName"));
    // track_oob_schedule lists the replications a schedule started: two for the immediate one,
    // none yet for the future one.
    assertEquals(2, ok(get(PDS + pd + "/track_oob_schedule/" + now + "/")).size());
    assertEquals(0, ok(get(PDS + pd + "/track_oob_schedule/" + later + "/")).size());
    JsonNode counted = ok(get(PDS + pd));
    assertEquals(2, counted.get("ongoingReplicationCount").getLongValue());
    assertEquals(1, counted.get("pendingReplicationCount").getLongValue());

    // The waiting replication carries its SCHEDULED snapshot, tied back to the future schedule
    // through oobScheduleIds.
    JsonNode waiting = ok(get(PDS + pd + "/pending_replications/")).get(0);
    assertEquals("site-x", waiting.get("remoteSiteName").getTextValue());
    assertEquals("SCHEDULED", waiting.get("snapshot").get("state").getTextValue());
    assertEquals(later, waiting.get("snapshot").get("oobScheduleIds").get(0).getLongValue());
    assertEquals(0, ok(get(PDS + "pending_replications/?protectionDomainNames=" + pd
        + "&remoteSiteNames=site-y")).size());
    // pending_actions reports that same snapshot id under pendingReplications.
    JsonNode actions = ok(get(PDS + pd + "/pending_actions/")).get(0);
    assertTrue(actions.get("hasPendingActions").getBooleanValue());
    assertEquals(waiting.get("snapshot").get("snapshotId"),
        actions.get("pendingReplications").get(0).get("snapshotIds").get(0));

    // The site-x replication is picked by its index in the site-name list.
    JsonNode toX = running.get(texts(running, "remoteSiteName").indexOf("site-x"));
    String path = PDS + pd + "/replications/" + toX.get("id").getLongValue();
    String toSiteX = PDS + "replications/?protectionDomainNames=" + pd + "&remoteSiteNames=site-x";
    // Actions are matched regardless of case: pause is recognised and refused only because it is
    // already paused, while stop is unknown.
    ok(put(path, value("PAUSE")));
    assertTrue(ok(get(toSiteX)).get(0).get("paused").getBooleanValue());
    assertTrue(refused(put(path, value("pause"))).endsWith("is already paused"));
    ok(put(path, value("resume")));
    assertFalse(ok(get(toSiteX)).get(0).get("paused").getBooleanValue());
    assertEquals("Unknown replication action stop", refused(put(path, value("stop"))));
    // DELETE aborts the replication; the repeat is refused, and concatenating the id node prints
    // its number.
    ok(delete(path));
    assertEquals(0, ok(get(toSiteX)).size());
    assertEquals("No running replication " + toX.get("id") + " in protection domain " + pd,
        refused(delete(path)));

    // After the domain is deleted its file is listed under toBeRemovedNfsFiles in pending_actions.
    ok(delete(PDS + pd));
    assertEquals("/ctr/" + pd + "/f", ok(get(PDS + "pending_actions/?protectionDomainNames=" + pd))
        .get(0).get("toBeRemovedNfsFiles").get(0).getTextValue());
  }

  @Test
  void periodicSchedulesShowTheirNextSnapshotsAndAreReplacedAndRemoved() throws Exception {
    String pd = createPd();
    // Taken before adding the schedules so their start times can be bounded from below.
    long before = System.currentTimeMillis() * 1000L;
    // cron(HOURLY, 2) is every second hour; cron(WEEKLY, null, 0) is weekly on day 0.
    JsonNode added = ok(post(PDS + pd + "/schedules/add_list",
        List.of(cron("HOURLY", 2), cron("WEEKLY", null, 0))));
    String hourly = added.get(0).get("id").getTextValue();
    assertTrue(hourly.startsWith("hourly-"));
    long nextHour = added.get(0).get("startTimesInUsecs").get(0).getLongValue();
    // Every-two-hours starts fall on multiples of two hours since the epoch, e.g. at 01:30 UTC the
    // next is 02:00 UTC, always under two hours ahead; the bound allows three.
    assertEquals(0, nextHour % (2 * HOUR_USECS));
    assertTrue(nextHour >= before && nextHour < before + 3 * HOUR_USECS);
    long sunday = added.get(1).get("startTimesInUsecs").get(0).getLongValue();
    // Day 0 is Sunday: the start, converted from microseconds to millis and read in UTC, must be a
    // Sunday within the coming week.
    assertEquals(DayOfWeek.SUNDAY,
        Instant.ofEpochMilli(sunday / 1000).atZone(ZoneOffset.UTC).getDayOfWeek());
    assertTrue(sunday >= before && sunday < before + 7 * 24 * HOUR_USECS);
    // The domain's next snapshot is the earliest start across its schedules.
    assertEquals(Math.min(nextHour, sunday),
        ok(get(PDS + pd)).get("nextSnapshotTimeUsecs").getLongValue());

    // Day 7 is outside the weekly range 0 to 6 and is refused.
    assertTrue(refused(post(PDS + pd + "/schedules", cron("WEEKLY", null, 7)))
        .endsWith("needs days from 0 to 6"));
    assertEquals("The schedule type is not specified",
        refused(post(PDS + pd + "/schedules", cron(null, 1))));
    // PUT replaces the schedule and may change its type, while the id keeps its hourly- form, as
    // the later delete relies on.
    assertEquals("DAILY", ok(put(PDS + pd + "/schedules/" + hourly, cron("DAILY", 1)))
        .get("type").getTextValue());
    assertEquals("Protection domain " + pd + " has no schedule hourly-0",
        refused(put(PDS + pd + "/schedules/hourly-0", cron("DAILY", 1))));
    String daily = ok(post(PDS + pd + "/schedules", cron("DAILY", 3))).get("id").getTextValue();
    // Three schedules now: the former hourly one (now daily), the weekly one and the new daily
    // one.
    assertEquals(3, ok(get(PDS + pd + "/schedules")).size());

    ok(post(PDS + pd + "/schedules/remove_list", List.of(daily)));
    ok(delete(PDS + pd + "/schedules/" + hourly));
    assertEquals(List.of(added.get(1).get("id").getTextValue()),
        texts(ok(get(PDS + pd + "/schedules")), "id"));
    // DELETE on the collection removes every remaining schedule.
    ok(delete(PDS + pd + "/schedules"));
    assertEquals(0, ok(get(PDS + pd + "/schedules")).size());
  }

  @Test
  void schedulesKeepTheirRetentionAndAreSuspendedAndResumed() throws Exception {
    String pd = createPd();
    String id = ok(post(PDS + pd + "/schedules", cron("HOURLY", 1))).get("id").getTextValue();
    String retention = PDS + pd + "/schedules/" + id + "/retention_policies";
    // Keep 3 snapshots locally and 2 on site-r; naming site-r here also adds it to the domain's
    // remoteSiteNames.
    JsonNode kept = ok(post(retention, Map.of("localMaxSnapshots", 3,
        "remoteMaxSnapshots", Map.of("site-r", 2)))).get("retentionPolicy");
    assertEquals(3, kept.get("localMaxSnapshots").getIntValue());
    assertEquals(2, kept.get("remoteMaxSnapshots").get("site-r").getIntValue());
    assertEquals(List.of("site-r"), texts(ok(get(PDS + pd)).get("remoteSiteNames"), null));
    // DELETE resets the policy to one local snapshot and no remote limits rather than removing it.
    JsonNode cleared = ok(delete(retention)).get("retentionPolicy");
    assertEquals(1, cleared.get("localMaxSnapshots").getIntValue());
    assertEquals(0, cleared.get("remoteMaxSnapshots").size());
    // min_snapshots takes a value map; negative values are refused.
    ok(put(PDS + pd + "/min_snapshots", Map.of("value", 5)));
    assertEquals(5, ok(get(PDS + pd)).get("minSnapshotToRetain").getIntValue());
    assertTrue(refused(put(PDS + pd + "/min_snapshots", Map.of("value", -1)))
        .endsWith("is negative"));

    // Saved so the time after resume can be compared against it.
    long next = ok(get(PDS + pd)).get("nextSnapshotTimeUsecs").getLongValue();
    // Suspending empties each schedule's start times and clears the domain's next snapshot time;
    // resuming brings back a time no earlier than before.
    ok(put(PDS + pd + "/schedules/suspend", null));
    assertEquals(0, ok(get(PDS + pd + "/schedules")).get(0).get("startTimesInUsecs").size());
    assertTrue(ok(get(PDS + pd)).get("nextSnapshotTimeUsecs").isNull());
    ok(put(PDS + pd + "/schedules/resume", null));
    assertTrue(ok(get(PDS + pd)).get("nextSnapshotTimeUsecs").getLongValue() >= next);
  }

  @Test
  void stretchSitesAndSraStateAreSetAndRead() throws Exception {
    String pd = createPd();
    String stretch = PDS + pd + "/stretch";
    // Adding two sites makes site-b secondary; after site-a is removed and site-c added in one
    // call, site-b becomes primary and site-c secondary.
    assertEquals("site-b", ok(post(stretch, Map.of("addRemoteSiteNames",
        List.of("site-a", "site-b")))).get("secondaryRemoteSiteName").getTextValue());
    // Adding a third site without removing one is refused, since a domain stretches to at most two
    // sites.
    assertEquals("Apply stretch parameters for protection domain " + pd + " failed with error: "
        + "A protection domain stretches to a primary and at most one other site",
        refused(post(stretch, Map.of("addRemoteSiteNames", List.of("site-c")))));
    ok(post(stretch, Map.of("addRemoteSiteNames", List.of("site-c"),
        "removeRemoteSiteNames", List.of("site-a"))));
    JsonNode policy = ok(get(PDS + "stretch/?name=" + pd)).get(0);
    assertEquals("site-b", policy.get("primaryRemoteSiteName").getTextValue());
    assertEquals("site-c", ok(get(stretch)).get(0).get("secondaryRemoteSiteName").getTextValue());

    // SRA state starts as an empty string; PUT answers true and the new state reads back.
    assertEquals("", ok(get(PDS + pd + "/sra_state")).get("value").getTextValue());
    assertTrue(ok(put(PDS + pd + "/sra_state", value("FAILOVER_READY"))).get("value")
        .getBooleanValue());
    assertEquals("FAILOVER_READY", ok(get(PDS + pd + "/sra_state")).get("value").getTextValue());
    assertEquals("Protection domain no-such-pd does not exist",
        refused(get(PDS + "no-such-pd/sra_state")));
  }

  @Test
  void alertsEventsStatsAndHealthOfProtectionDomains() throws Exception {
    // These alerts and events exist before the test runs; the pd-gold queries return only its own
    // entries.
    assertTrue(texts(ok(get(PDS + "alerts")).get("entities"), "id").contains("1700300000000000:6"));
    assertEquals(List.of("1700300000000000:6"),
        texts(ok(get(PDS + "pd-gold/alerts?resolved=false")).get("entities"), "id"));
    assertTrue(texts(ok(get(PDS + "events")).get("entities"), "id").contains("1700350000000000:6"));
    assertEquals(List.of("1700350000000000:6"),
        texts(ok(get(PDS + "pd-gold/events")).get("entities"), "id"));

    String pd = createPd();
    addFile(pd, "f");
    // One snapshot, so num_snapshots has a latest value of 1.
    schedule(pd, null, null);
    JsonNode latest = ok(get(PDS + pd + "/stats/?metrics=num_snapshots"))
        .get("statsSpecificResponses").get(0);
    assertEquals(1, latest.get("values").get(0).getLongValue(), latest.toString());
    // Domain stats come back as strings; one file was added.
    assertEquals("1", ok(get(PDS + pd)).get("stats").get("num_nfs_files").getTextValue());
    long now = System.currentTimeMillis() * 1000L;
    // A range from 1 µs to now returns a single sample for the one file.
    assertEquals(1, ok(get(PDS + pd + "/stats/?metrics=num_nfs_files&startTimeInUsecs=1"
        + "&endTimeInUsecs=" + now)).get("statsSpecificResponses").get(0).get("values").size());

    // A check.score of 50 written for this domain is counted as one WARNING and no GOOD in the
    // health summary.
    ArithmosService arithmos = Harness.bean("arithmosService");
    arithmos.storeData(List.of(PersistEntity.newBuilder().setEntityId(ByteString.copyFromUtf8(pd))
        .addPersistEntityStatList(PersistEntityStat.newBuilder().setStatName("check.score")
            .setTimeRangeStat(TimeRangeStat.newBuilder().setStartTimeUsecs(now)
                .setSamplingIntervalSecs(30).addValueList(50))).build()),
        ArithmosEntityProto.Type.kProtectionDomain, "cluster");
    JsonNode health = ok(get(PDS + "health_check_summary?filterCriteria=id==" + pd))
        .get("healthSummary");
    assertEquals(List.of(1, 0), List.of(health.get("WARNING").getIntValue(),
        health.get("GOOD").getIntValue()), health.toString());
  }

  /**
   * Asserts status 200 and returns the body; the Reply text is the failure message.
   */
  static JsonNode ok(Reply reply) {
    assertEquals(200, reply.status, reply.toString());
    return reply.body;
  }

  /**
   * Asserts status 500 and returns the body's message, the form every refusal in these tests
   * takes, not-found included.
   */
  static String refused(Reply reply) {
    assertEquals(500, reply.status, reply.toString());
    return reply.body.get("message").getTextValue();
  }

  /**
   * singletonMap accepts a null value, which Map.of would reject, and tests send value(null) for
   * activate and proxy.
   */
  static Map<String, Object> value(Object value) {
    return Collections.singletonMap("value", value);
  }

  /** The named field of each element (each element itself when no field is named). */
  static List<String> texts(JsonNode list, String field) {
    List<String> texts = new ArrayList<>();
    list.forEach(item -> texts.add((field == null ? item : item.get(field)).getTextValue()));
    return texts;
  }

  static List<String> fields(JsonNode object) {
    List<String> names = new ArrayList<>();
    // Field names in the parsed object's order.
    object.getFieldNames().forEachRemaining(names::add);
    return names;
  }

  /**
   * Sorts in place and returns the same list.
   */
  private static List<String> sorted(List<String> texts) {
    Collections.sort(texts);
    return texts;
  }

  private static List<String> vms(JsonNode pd) {
    return sorted(texts(pd.get("vms"), "vmName"));
  }

  static String createPd() throws Exception {
    // The first call in the JVM yields bdr-1; the echoed name must match what was sent.
    String name = "bdr-" + NEXT.incrementAndGet();
    assertEquals(name, ok(post(PDS, value(name))).get("name").getTextValue());
    return name;
  }

  static void addFile(String pd, String name) throws Exception {
    ok(post(PDS + pd + "/add_entities/", Map.of("vmAddRemoveType", "NO_VMS",
        "consistencyGroupName", "files", "filePaths", List.of("/ctr/" + pd + "/" + name))));
  }

  /**
   * Posts a one-time schedule and returns its id; a null start means the snapshot is taken at
   * once, and sites are replication targets.
   */
  static long schedule(String pd, Long startUsecs, Integer retentionSecs,
                               String... sites) throws Exception {
    // Map.of rejects nulls, so the nullable start and retention go into the HashMap afterwards.
    Map<String, Object> schedule = new HashMap<>(Map.of("remoteSiteNames", List.of(sites)));
    schedule.put("scheduleStartTimeUsecs", startUsecs);
    schedule.put("snapshotRetentionTimeSecs", retentionSecs);
    return ok(post(PDS + pd + "/oob_schedules", schedule)).get("scheduleId").getLongValue();
  }

  /**
   * query is appended as is, so it must start with ? or be empty.
   */
  private static JsonNode snapshots(String pd, String query) throws Exception {
    return ok(get(PDS + pd + "/dr_snapshots/" + query)).get("entities");
  }

  private static String state(String pd, String id) throws Exception {
    return snapshots(pd, "?filterCriteria=snapshotId==" + id).get(0).get("state").getTextValue();
  }

  /**
   * values holds the day numbers, empty when none are given; type and everyNth may be null, hence
   * the HashMap.
   */
  private static Map<String, Object> cron(String type, Integer everyNth, Integer... days) {
    Map<String, Object> schedule = new HashMap<>(Map.of("values", List.of(days)));
    schedule.put("type", type);
    schedule.put("everyNth", everyNth);
    return schedule;
  }
}
