/*
 * Exercises the /remote_sites REST API end to end: adding, updating and marking sites for removal,
 * address and connection checks, proxy, bandwidth, compression and vStore settings, replications
 * and snapshots held on a site, and site alerts, events, stats and health. Responses are checked
 * through the ok and refused helpers of ProtectionDomainsTest, and domains are built with its
 * createPd, addFile and schedule, sharing that class's name counter. Sites come from createSite,
 * whose own counter gives rs- names distinct from the site-* names ProtectionDomainsTest
 * registers.
 */
package com.brimera.prism.services.dr;

import static com.brimera.prism.Harness.delete;
import static com.brimera.prism.Harness.get;
import static com.brimera.prism.Harness.post;
import static com.brimera.prism.Harness.put;
import static com.brimera.prism.services.dr.ProtectionDomainsTest.addFile;
import static com.brimera.prism.services.dr.ProtectionDomainsTest.createPd;
import static com.brimera.prism.services.dr.ProtectionDomainsTest.fields;
import static com.brimera.prism.services.dr.ProtectionDomainsTest.ok;
import static com.brimera.prism.services.dr.ProtectionDomainsTest.refused;
import static com.brimera.prism.services.dr.ProtectionDomainsTest.schedule;
import static com.brimera.prism.services.dr.ProtectionDomainsTest.texts;
import static com.brimera.prism.services.dr.ProtectionDomainsTest.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.alerts.Alert.AlertCategory;
import com.brimera.alerts.Alert.AlertProto;
import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntity;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntityStat;
import com.brimera.arithmos.ifc.ArithmosTypeProto.TimeRangeStat;
import com.brimera.prism.Harness;
import com.brimera.prism.service.ArithmosService;
import com.brimera.prism.service.ClusterServices;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/**
 * /remote_sites end to end, against the stand-in cerebro (and the stand-in alert manager and
 * arithmos for alerts, events, stats and health).
 */
class RemoteSitesTest {

  /**
   * Counter behind the rs- names, so the first site is rs-1.
   */
  private static final AtomicInteger NEXT = new AtomicInteger();
  private static final long HOUR_USECS = 3_600_000_000L;
  private static final String SITES = "/remote_sites/";

  @Test
  void sitesAreAddedListedReadUpdatedAndMarkedForRemoval() throws Exception {
    // Ports read back as integers keyed by address.
    String site = createSite(Map.of("127.0.0.1", 2020));
    assertEquals(2020, ok(get(SITES + site)).get("remoteIpPorts").get("127.0.0.1").getIntValue());
    assertTrue(texts(ok(get(SITES)), "name").contains(site));
    // A duplicate name and a site with no address are refused with messages; an invalid name is
    // checked by status 500 only.
    assertEquals("Remote site " + site + " already exists",
        refused(post(SITES, site(site, Map.of("127.0.0.1", 2020)))));
    assertEquals("A remote site needs a name and an address",
        refused(post(SITES, Map.of("name", "rs-none"))));
    assertEquals(500, post(SITES, site("no spaces", Map.of("127.0.0.1", 2020))).status);

    // PUT finds the site by the name in the body and replaces its address map; capabilities come
    // back upper-cased.
    ok(put(SITES, Map.of("name", site, "remoteIpPorts", Map.of("127.0.0.3", 3000),
        "capabilities", List.of("backup"), "compressionEnabled", true)));
    JsonNode updated = ok(get(SITES + site));
    assertEquals(List.of("127.0.0.3"), fields(updated.get("remoteIpPorts")));
    assertEquals(List.of("BACKUP"), texts(updated.get("capabilities"), null));
    assertTrue(updated.get("compressionEnabled").getBooleanValue());
    assertEquals("Remote site rs-none does not exist",
        refused(put(SITES, site("rs-none", Map.of("127.0.0.1", 2020)))));

    // After deletion a direct GET fails, unlike a deleted domain, while the list with
    // includeDeleted still shows it marked.
    ok(delete(SITES + site));
    assertEquals("No such remote site", refused(get(SITES + site)));
    assertTrue(ok(get(SITES + "?names=" + site + "&includeDeleted=true")).get(0)
        .get("markedForRemoval").getBooleanValue());
    String pd = createPd();
    // A site marked for removal cannot be a replication target.
    assertTrue(refused(post("/protection_domains/" + pd + "/oob_schedules",
        Map.of("remoteSiteNames", List.of(site)))).endsWith("Remote site " + site
        + " does not exist"));
    // Re-adding the same name succeeds once the old site is marked for removal.
    ok(post(SITES, site(site, Map.of("127.0.0.1", 2020))));
  }

  @Test
  void connectionTestTriesEachAddressAndAddressesAreAddedAndRemoved() throws Exception {
    String site = createSite(Map.of("127.0.0.1", 2020));
    // add_remote_ip takes address:port and adds to the existing map.
    JsonNode added = ok(post(SITES + site + "/add_remote_ip", value("127.0.0.2:2020")));
    assertEquals(2, added.get("remoteIpPorts").size());
    JsonNode status = ok(get(SITES + site + "/connection_status"));
    assertTrue(status.get("connected").getBooleanValue());
    assertTrue(status.get("remoteIpStatus").get("127.0.0.1").getBooleanValue());
    assertFalse(status.get("remoteIpStatus").get("127.0.0.2").getBooleanValue());

    // An address without a port is refused.
    assertEquals("The remote address 127.0.0.4 has no port",
        refused(post(SITES + site + "/add_remote_ip", value("127.0.0.4"))));
    ok(post(SITES + site + "/remove_remote_ip", value("127.0.0.1")));
    assertFalse(ok(get(SITES + site + "/connection_status")).get("connected").getBooleanValue());
    assertEquals("Remote site " + site + " has no address 127.0.0.1",
        refused(post(SITES + site + "/remove_remote_ip", value("127.0.0.1"))));
    // Removing the last address is refused with the same message as adding a site without one.
    assertEquals("A remote site needs a name and an address",
        refused(post(SITES + site + "/remove_remote_ip", value("127.0.0.2"))));
  }

  @Test
  void proxyBandwidthCompressionAndVStoreMappingAreSet() throws Exception {
    String path = SITES + createSite(Map.of("127.0.0.1", 2020));
    // proxy needs a non-null value.
    assertTrue(ok(post(path + "/proxy/", value(true))).get("proxyEnabled").getBooleanValue());
    assertEquals("The proxy setting is not specified",
        refused(post(path + "/proxy/", value(null))));
    assertTrue(ok(post(path + "/compression", value(true))).get("compressionEnabled")
        .getBooleanValue());
    assertFalse(ok(post(path + "/compression", value(false))).get("compressionEnabled")
        .getBooleanValue());
    // null clears maxBps, while a negative value is refused.
    assertEquals(1000, ok(post(path + "/max_bandwidth/", value(1000))).get("maxBps").getIntValue());
    assertTrue(ok(post(path + "/max_bandwidth/", value(null))).get("maxBps").isNull());
    assertTrue(refused(post(path + "/max_bandwidth/", value(-1))).endsWith("is negative"));

    // map_vstore takes local:remote and the local vStore must exist: ctr-1 does, ctr-old does not.
    assertEquals("dr-ctr", ok(post(path + "/map_vstore", value("ctr-1:dr-ctr")))
        .get("vstoreNameMap").get("ctr-1").getTextValue());
    assertEquals("vStore ctr-old does not exist",
        refused(post(path + "/map_vstore", value("ctr-old:dr-ctr"))));
    assertEquals("The vStore mapping ctr-1 is not local:remote",
        refused(post(path + "/map_vstore", value("ctr-1"))));
    // Unmapping empties the map, and a second unmap is refused.
    assertEquals(0, ok(post(path + "/unmap_vstore", value("ctr-1"))).get("vstoreNameMap").size());
    assertTrue(refused(post(path + "/unmap_vstore", value("ctr-1")))
        .endsWith("maps no vStore ctr-1"));
  }

  @Test
  void replicationsToASiteArePendingThenHeldThereRemovedAndDownloaded() throws Exception {
    String site = createSite(Map.of("127.0.0.1", 2020));
    String pd = createPd();
    addFile(pd, "f");
    // One replication runs now to the new site and one waits an hour ahead, so the site lists a
    // single pending replication, for this domain.
    long now = schedule(pd, null, null, site);
    schedule(pd, System.currentTimeMillis() * 1000L + HOUR_USECS, null, site);
    assertEquals(List.of(pd), texts(ok(get(SITES + site + "/pending_replications/")),
        "protectionDomainName"));
    assertEquals(1, ok(get(SITES + "pending_replications/?remoteSiteNames=" + site)).size());

    // The immediate snapshot is held on the site and reports it as locatedRemoteSiteName.
    JsonNode held = ok(get(SITES + site + "/dr_snapshots/?filterCriteria=oobScheduleIds==" + now))
        .get("entities");
    assertEquals(site, held.get(0).get("locatedRemoteSiteName").getTextValue());
    String id = held.get(0).get("snapshotId").getTextValue();
    assertEquals(2, ok(get(SITES + "dr_snapshots/?filterCriteria=protectionDomainName==" + pd))
        .get("entities").size());
    JsonNode latest = ok(get(SITES + site + "/stats/?metrics=num_snapshots"))
        .get("statsSpecificResponses").get(0);
    assertEquals(1, latest.get("values").get(0).getLongValue(), latest.toString());
    // num_replications is a string, counting the one replication.
    assertEquals("1", ok(get(SITES + site)).get("stats").get("num_replications").getTextValue());

    Map<String, String> download = Map.of("pdName", pd, "drSnapshotId", id);
    String path = SITES + site + "/dr_snapshots/";
    // Download is refused while the domain still has the snapshot locally.
    assertEquals("Snapshot " + id + " of protection domain " + pd + " is held here",
        refused(post(path + "download_snapshot", download)));
    ok(delete("/protection_domains/" + pd + "/dr_snapshots/" + id));
    // A viewer account gets 403 rather than the 500 used for refusals.
    String viewer = Harness.newViewer();
    assertEquals(403, Harness.call("POST", path + "download_snapshot", download, viewer, viewer)
        .status);
    // Once the local copy is deleted, download brings the snapshot back to the domain.
    ok(post(path + "download_snapshot", download));
    assertEquals(1, ok(get("/protection_domains/" + pd + "/dr_snapshots/?filterCriteria="
        + "snapshotId==" + id)).get("entities").size());
    // remove_list maps each domain to snapshot ids; one snapshot stays on the site and repeating
    // the removal is refused.
    ok(post(path + "remove_list", Map.of("drSnapshotIdsMap", Map.of(pd, List.of(id)))));
    assertEquals(1, ok(get(path)).get("entities").size());
    assertEquals("Snapshot " + id + " does not exist on " + site,
        refused(post(path + "remove_list", Map.of("drSnapshotIdsMap", Map.of(pd, List.of(id))))));
  }

  @Test
  void alertsEventsAndHealthOfRemoteSites() throws Exception {
    // These alerts exist before the test runs; dr-site's unresolved query returns only its own.
    assertTrue(texts(ok(get(SITES + "alerts")).get("entities"), "id")
        .contains("1700300000000000:6"));
    assertEquals(List.of("1700300000000000:6"),
        texts(ok(get(SITES + "dr-site/alerts?resolved=false")).get("entities"), "id"));

    String site = createSite(Map.of("127.0.0.1", 2020));
    long now = System.currentTimeMillis() * 1000L;
    // processAlerts returns one flag per alert; this audit-level DR alert on the site becomes its
    // event, with id now:4 from the timestamp and service VM id.
    assertEquals(List.of(true), ClusterServices.getAlertService().processAlerts(List.of(
        AlertProto.newBuilder().setAlertId(AlertProto.AlertIdProto.newBuilder()
            .setTimestampUsecs(now).setServiceVmId(4)).setSeverity(AlertProto.Severity.kAudit)
            .setCategory(AlertCategory.kDR).setMessage("connected").addEntityTypes("remote_site")
            .addEntityIds(site).build())));
    assertEquals(List.of(now + ":4"), texts(ok(get(SITES + site + "/events")).get("entities"),
        "id"));
    assertTrue(texts(ok(get(SITES + "events")).get("entities"), "id").contains(now + ":4"));

    ArithmosService arithmos = Harness.bean("arithmosService");
    // A check.score of 10 for the site is counted as one CRITICAL in the health summary.
    arithmos.storeData(List.of(PersistEntity.newBuilder()
        .setEntityId(ByteString.copyFromUtf8(site)).addPersistEntityStatList(PersistEntityStat
            .newBuilder().setStatName("check.score").setTimeRangeStat(TimeRangeStat.newBuilder()
                .setStartTimeUsecs(now).setSamplingIntervalSecs(30).addValueList(10))).build()),
        ArithmosEntityProto.Type.kRemoteSite, "cluster");
    JsonNode health = ok(get(SITES + "health_check_summary?filterCriteria=id==" + site))
        .get("healthSummary");
    assertEquals(1, health.get("CRITICAL").getIntValue(), health.toString());
  }

  /**
   * Request body for creating or updating a site.
   */
  private static Map<String, Object> site(String name, Map<String, Integer> addresses) {
    return Map.of("name", name, "remoteIpPorts", addresses);
  }

  /**
   * Creates a uniquely named site and checks that its name is echoed back.
   */
  private static String createSite(Map<String, Integer> addresses) throws Exception {
    String name = "rs-" + NEXT.incrementAndGet();
    assertEquals(name, ok(post(SITES, site(name, addresses))).get("name").getTextValue());
    return name;
  }
}
