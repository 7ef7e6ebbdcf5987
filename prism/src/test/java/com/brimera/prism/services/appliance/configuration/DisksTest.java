/*
 * Tests the /disks endpoints through Harness, reading disks of the seeded cluster configuration on
 * nodes 4, 5 and 6. The helpers texts, assertTrueValue and assertRefused are static and
 * package-private; HostsTest imports them. Reads check filters, sort order, stats, tombstones and
 * health counts; writes change disk 38's tier and removal mark and bring disk 37 online. One test
 * also feeds an alert through the cluster alert service and reads it back as a disk event.
 */
package com.brimera.prism.services.appliance.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.alerts.Alert.AlertCategory;
import com.brimera.alerts.Alert.AlertProto;
import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.prism.service.ClusterServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/**
 * /disks end to end: the disks of the stand-in cluster configuration, as arithmos shows them.
 * Disk 37 is seeded offline; 38 is changed here only.
 */
class DisksTest {

  /**
   * Unlike ContainersTest.texts there is no null-field mode: every item must have the field.
   */
  static List<String> texts(JsonNode items, String field) {
    List<String> texts = new ArrayList<>();
    items.forEach(item -> texts.add(item.get(field).asText()));
    return texts;
  }

  static void assertTrueValue(Reply reply) {
    assertEquals(200, reply.status, reply.toString());
    // Requires both HTTP 200 and a body whose "value" is true.
    assertTrue(reply.body.get("value").getBooleanValue(), reply.text);
  }

  static void assertRefused(String message, Reply reply) {
    assertEquals(500, reply.status, reply.toString());
    // Compares the whole message for equality, not containment.
    assertEquals(message, reply.body.get("message").getTextValue());
  }

  @Test
  void listsAndGetsDisks() throws Exception {
    // ";" joins conditions, "=gt=" is greater-than, and a leading "-" sorts descending, so node
    // 6's disks come largest first.
    Reply list = Harness.get("/disks/?filterCriteria=service_vm_id==6;disk_size=gt=0"
        + "&sortCriteria=-disk_size");
    assertEquals(List.of("36", "31", "37"), texts(list.body.get("entities"), "id"), list.text);
    // The third and smallest disk is 240057409536 bytes, the same size asserted for disk 38 below.
    assertEquals(240057409536L, list.body.get("entities").get(2).get("diskSize").getLongValue());

    JsonNode disk = Harness.get("/disks/31").body;
    assertTrue(disk.get("online").getBooleanValue(), disk.toString());
    assertEquals("6", disk.get("serviceVMId").getTextValue());
    assertEquals("10", disk.get("storagePoolId").getTextValue());
    // The marked_for_removal filter leaves disks 33 and 34 of node 4.
    assertEquals(List.of("33", "34"), texts(Harness.get("/disks/?filterCriteria=service_vm_id==4;"
        + "marked_for_removal==false").body.get("entities"), "id"));
    // Stats are a map whose values read back as text.
    assertEquals("20", disk.get("stats").get("check.score").getTextValue());
    assertRefused("Unknown disk '99'", Harness.get("/disks/99"));
  }

  @Test
  void editsADiskAndItsStorageTierAlone() throws Exception {
    // Two tiers so that the second assignment is a real change.
    String[] tiers = {"disks-" + System.nanoTime(), "disks-" + System.nanoTime()};
    for (String tier : tiers) {
      assertTrueValue(Harness.post("/storage_tiers/", Map.of("name", tier, "storageType", "SSD")));
    }
    // Only id and tier are sent; the size check shows fields absent from the body are kept.
    assertTrueValue(Harness.put("/disks/", Map.of("id", "38", "storageTierName", tiers[0])));
    JsonNode disk = Harness.get("/disks/38").body;
    assertEquals(tiers[0], disk.get("storageTierName").getTextValue());
    assertEquals(240057409536L, disk.get("diskSize").getLongValue(), disk.toString());
    // The storage_tier sub-resource takes the tier name as {"value": ...}.
    assertTrueValue(Harness.put("/disks/38/storage_tier", Map.of("value", tiers[1])));
    assertEquals(tiers[1], Harness.get("/disks/38").body.get("storageTierName").getTextValue());
    assertRefused("Unknown storage tier 'none'",
        Harness.put("/disks/38/storage_tier", Map.of("value", "none")));
    // Without an id the disk is looked up as '0'.
    assertRefused("Unknown disk '0'", Harness.put("/disks/", Map.of("storageTierName", "x")));
  }

  @Test
  void marksADiskForRemovalOnceUnlessForced() throws Exception {
    // The first delete only marks the disk; a second is refused unless force=true.
    assertTrueValue(Harness.delete("/disks/38"));
    assertTrue(Harness.get("/disks/38").body.get("markedForRemoval").getBooleanValue());
    assertRefused("Disk 38 is already marked for removal", Harness.delete("/disks/38"));
    assertTrueValue(Harness.delete("/disks/38?force=true"));
  }

  @Test
  void marksAnOfflineDiskOnline() throws Exception {
    assertFalse(Harness.get("/disks/37").body.get("online").getBooleanValue());
    assertTrueValue(Harness.put("/disks/37/mark_online", null));
    assertTrue(Harness.get("/disks/37").body.get("online").getBooleanValue());
  }

  @Test
  void listsAndDeletesTombstoneEntries() throws Exception {
    Reply entries = Harness.get("/disks/tombstone_entries");
    assertEquals(List.of("ZA1K000112", "ZA1K000129"), texts(entries.body, "diskSerialNumber"));
    assertTrueValue(Harness.delete("/disks/tombstone_entries/ZA1K000112"));
    assertEquals(List.of("ZA1K000129"),
        texts(Harness.get("/disks/tombstone_entries").body, "diskSerialNumber"));
    assertRefused("No tombstone entry for disk ZA1K000112",
        Harness.delete("/disks/tombstone_entries/ZA1K000112"));
  }

  @Test
  void readsDiskStatsOverATimeRangeAndTheLatest() throws Exception {
    // Milliseconds times 1000 gives microseconds; both the default and an explicit range back to 1
    // must return the single latest value.
    long now = System.currentTimeMillis() * 1000;
    for (String range : new String[] {"", "&startTimeInUsecs=1&endTimeInUsecs=" + now}) {
      JsonNode stats = Harness.get("/disks/34/stats/?metrics=storage.usage_bytes" + range).body
          .get("statsSpecificResponses").get(0);
      assertEquals("[161061273600]", stats.get("values").toString(), stats.toString());
    }
  }

  @Test
  void listsTheAlertsAndEventsOfDisks() throws Exception {
    List<String> alerts = texts(Harness.get("/disks/32/alerts").body.get("entities"), "alertTypeUuid");
    assertEquals(List.of("DiskFailed"), alerts);
    // Alert ids are the timestamp in microseconds, ":", then the node's service VM id, as the
    // event check below relies on.
    assertTrue(texts(Harness.get("/disks/alerts").body.get("entities"), "id")
        .containsAll(List.of("1700100000000000:5", "1700600000000000:6")));

    long time = System.currentTimeMillis() * 1000;
    // An audit alert naming disk 33 becomes an event of disk 33 and of all disks, but not of disk
    // 32.
    ClusterServices.getAlertService().processAlerts(List.of(AlertProto.newBuilder()
        .setAlertId(AlertProto.AlertIdProto.newBuilder().setTimestampUsecs(time).setServiceVmId(4))
        .setAlertUid("DiskAdded").setSeverity(AlertProto.Severity.kAudit)
        .setCategory(AlertCategory.kHardware).setMessage("Disk 33 added")
        .addEntityTypes("disk").addEntityIds("33").build()));
    assertTrue(texts(Harness.get("/disks/33/events").body.get("entities"), "id")
        .contains(time + ":4"));
    assertTrue(texts(Harness.get("/disks/events").body.get("entities"), "id").contains(time + ":4"));
    assertEquals(0, Harness.get("/disks/32/events").body.get("entities").size());
  }

  @Test
  void summarisesDiskHealth() throws Exception {
    JsonNode summary = Harness.get("/disks/health_check_summary").body.get("healthSummary");
    // Across all disks: 4 good, 0 warning, 2 critical; only one critical disk is on node 6.
    assertEquals(List.of(4, 0, 2), List.of(summary.get("GOOD").getIntValue(),
        summary.get("WARNING").getIntValue(), summary.get("CRITICAL").getIntValue()));
    JsonNode node6 = Harness.get("/disks/health_check_summary?filterCriteria=service_vm_id==6")
        .body.get("healthSummary");
    assertEquals(1, node6.get("CRITICAL").getIntValue(), node6.toString());
  }
}
