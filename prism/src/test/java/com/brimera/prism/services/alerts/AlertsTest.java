package com.brimera.prism.services.alerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.alerts.Alert.AlertCategory;
import com.brimera.alerts.Alert.AlertProto;
import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.prism.service.ClusterServices;
import com.brimera.standin.StandInCluster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.jupiter.api.Test;

/** /alerts end to end, against the stand-in alert manager and its seeded alerts. */
class AlertsTest {

  /**
   * Shared by every raise, EventsTest's too; incrementing it gives each raised alert a distinct
   * timestamp in microseconds and so a distinct id.
   */
  private static final AtomicLong NOW = new AtomicLong(System.currentTimeMillis() * 1000);

  /** Raises a new alert (or, with kAudit, an event) and returns its id. */
  static String raise(AlertProto.Severity severity) throws Exception {
    // raise reaches the alert service directly rather than through Harness, so the cluster is
    // started here.
    StandInCluster.start();
    long time = NOW.incrementAndGet();
    AlertProto alert = AlertProto.newBuilder()
        .setAlertId(AlertProto.AlertIdProto.newBuilder().setTimestampUsecs(time).setServiceVmId(4))
        .setSeverity(severity).setCategory(AlertCategory.kHardware).setMessage("test").build();
    // processAlerts answers one boolean per alert; a single true means the one alert was taken.
    assertEquals(List.of(true), ClusterServices.getAlertService().processAlerts(List.of(alert)));
    // The id joins the timestamp and the service VM id 4 set above, so a timestamp of 1001 gives
    // 1001:4.
    return time + ":4";
  }

  static List<String> ids(Reply reply) {
    // The whole reply is the failure message, so a wrong status shows its body; the ids keep the
    // response's order.
    assertEquals(200, reply.status, reply.toString());
    List<String> ids = new ArrayList<>();
    for (JsonNode alert : reply.body.get("entities")) {
      ids.add(alert.get("id").getTextValue());
    }
    return ids;
  }

  /** The one alert or event created at the time its id starts with. */
  static JsonNode find(String path, String id) throws Exception {
    // Using the one timestamp as both start and end narrows the list to alerts raised at that
    // moment; asserting it equals [id] checks the id and that no other alert shares the time.
    String time = id.substring(0, id.indexOf(':'));
    Reply reply = Harness.get(path + "?startTimeInUsecs=" + time + "&endTimeInUsecs=" + time);
    assertEquals(List.of(id), ids(reply));
    return reply.body.get("entities").get(0);
  }

  @Test
  void listsAllAlertsNewestFirst() throws Exception {
    Reply reply = Harness.get("/alerts/");
    List<String> ids = ids(reply);
    // The list also holds every alert raised so far, so only seeded ids are checked.
    assertTrue(ids.containsAll(List.of("1700100000000000:5", "1700500000000000:5")), reply.text);
    assertFalse(ids.contains("1700150000000000:4"), "an event is no alert");
    // Newest first: the later timestamp must come before the earlier one.
    assertTrue(ids.indexOf("1700500000000000:5") < ids.indexOf("1700100000000000:5"));
    // With no count given, totalEntities equals the number of entities returned.
    assertEquals(ids.size(), reply.body.get("metadata").get("totalEntities").getIntValue());
    JsonNode disk = reply.body.get("entities").get(ids.indexOf("1700100000000000:5"));
    assertEquals("critical", disk.get("severity").getTextValue());
    assertEquals("DiskFailed", disk.get("alertTypeUuid").getTextValue());
    assertEquals(List.of("disk", "service_vm"), List.of(disk.get("entityTypes").get(0).getTextValue(),
        disk.get("entityTypes").get(1).getTextValue()));
  }

  @Test
  void listsTheAlertsOfEachCategory() throws Exception {
    // The seeded 1700300000000000:6 is in both dr and backup, so it sits under both keys; for each
    // category, every seeded id must be listed exactly when it is that category's id.
    Map<String, String> seeded = Map.of("hardware", "1700100000000000:5",
        "storage", "1700200000000000:4", "dr", "1700300000000000:6",
        "backup", "1700300000000000:6", "license", "1700400000000000:4",
        "vm", "1700500000000000:5");
    for (Map.Entry<String, String> category : seeded.entrySet()) {
      List<String> ids = ids(Harness.get("/alerts/" + category.getKey()));
      for (String id : seeded.values()) {
        assertEquals(id.equals(category.getValue()), ids.contains(id), category + " " + ids);
      }
    }
  }

  @Test
  void filtersByTimeRangeCountAndState() throws Exception {
    Reply reply = Harness.get(
        "/alerts/?startTimeInUsecs=1700100000000000&endTimeInUsecs=1700500000000000&count=2");
    // With count=2 only these two come back, while totalEntities counts all 5 matches in the
    // range.
    assertEquals(List.of("1700200000000000:4", "1700100000000000:5"), ids(reply));
    assertEquals(5, reply.body.get("metadata").get("totalEntities").getIntValue());

    // In hardware, the seeded :6 alert is resolved and the :5 one is not, so each filter holds
    // exactly one of them.
    List<String> resolved = ids(Harness.get("/alerts/hardware?resolved=true"));
    assertTrue(resolved.contains("1700600000000000:6"), resolved.toString());
    assertFalse(resolved.contains("1700100000000000:5"), resolved.toString());
    List<String> unresolved = ids(Harness.get("/alerts/hardware?resolved=false"));
    assertTrue(unresolved.contains("1700100000000000:5"), unresolved.toString());
    assertFalse(unresolved.contains("1700600000000000:6"), unresolved.toString());

    // A count of 0 is rejected with a 500 whose text names the count.
    Reply zero = Harness.get("/alerts/?count=0");
    assertEquals(500, zero.status);
    assertTrue(zero.text.contains("Specified count 0 is invalid"), zero.text);
  }

  @Test
  void acknowledgesAndResolvesAsTheCaller() throws Exception {
    String one = raise(AlertProto.Severity.kWarning);
    Reply acknowledged = Harness.put("/alerts/" + one + "/acknowledge", null);
    assertTrue(acknowledged.body.get("value").getBooleanValue(), acknowledged.toString());
    JsonNode alert = find("/alerts/", one);
    assertTrue(alert.get("acknowledged").getBooleanValue());
    // Acknowledging leaves resolved false, and the name recorded is the Basic-auth caller, admin.
    assertFalse(alert.get("resolved").getBooleanValue());
    assertEquals("admin", alert.get("acknowledgedByUsername").getTextValue());

    Reply resolved = Harness.put("/alerts/" + one + "/resolve", null);
    assertTrue(resolved.body.get("value").getBooleanValue(), resolved.toString());
    alert = find("/alerts/", one);
    assertTrue(alert.get("resolved").getBooleanValue());
    assertEquals("admin", alert.get("resolvedByUsername").getTextValue());
  }

  @Test
  void acknowledgesAndResolvesSeveralInTheirOrder() throws Exception {
    String one = raise(AlertProto.Severity.kCritical);
    String two = raise(AlertProto.Severity.kInfo);
    String event = raise(AlertProto.Severity.kAudit);
    Reply acknowledged = Harness.put("/alerts/acknowledge", List.of(two, event, one));
    // Answers come in request order; /alerts refuses the kAudit event, giving the false between
    // the two alerts.
    assertEquals("[true,false,true]", acknowledged.text);
    assertTrue(find("/alerts/", two).get("acknowledged").getBooleanValue());

    // 1:1 is well formed but unknown, so false; spaces around an id are tolerated, so one is still
    // resolved.
    Reply resolved = Harness.put("/alerts/resolve", List.of("1:1", " " + one + " ", two));
    assertEquals("[false,true,true]", resolved.text);
    assertTrue(find("/alerts/", one).get("resolved").getBooleanValue());
  }

  @Test
  void resolvingAnUnknownIdAnswersFalseAndAMalformedOneFails() throws Exception {
    // An unknown but well-formed id is no error, just 200 with false, whereas an id without a
    // colon fails with 500.
    Reply unknown = Harness.put("/alerts/1:1/resolve", null);
    assertEquals(200, unknown.status, unknown.toString());
    assertFalse(unknown.body.get("value").getBooleanValue());

    Reply malformed = Harness.put("/alerts/nonsense/acknowledge", null);
    assertEquals(500, malformed.status);
    assertTrue(malformed.text.contains("nonsense is not a valid alert identifier"), malformed.text);
  }

  @Test
  void readsAlertTypes() throws Exception {
    Reply all = Harness.get("/alerts/metadata");
    assertEquals(200, all.status, all.toString());
    // Five alert types exist; repeating the ids parameter selects several of them.
    assertEquals(5, all.body.size());
    Reply two = Harness.get("/alerts/metadata?ids=DiskFailed&ids=VmCpuHigh");
    assertEquals(2, two.body.size(), two.text);

    JsonNode disk = Harness.get("/alerts/metadata/DiskFailed").body;
    assertEquals("Disk failed", disk.get("title").getTextValue());
    assertEquals("critical", disk.get("severity").getTextValue());
    assertEquals(86400000000L, disk.get("defaultFrequencyUsecs").getLongValue());
    assertTrue(disk.get("enabled").getBooleanValue());

    Reply unknown = Harness.get("/alerts/metadata/NoSuchType");
    assertEquals(500, unknown.status);
    assertTrue(unknown.text.contains("Failed to find alert metadata with id NoSuchType"),
        unknown.text);
  }

  @Test
  void updatesAnAlertTypesPolicy() throws Exception {
    // Sending back the stored type with only enabled flipped disables it, so excludeDisabled
    // leaves 4 of the 5 types.
    JsonNode type = Harness.get("/alerts/metadata/ReplicationFailed").body;
    ((ObjectNode) type).put("enabled", false);
    Reply disabled = Harness.put("/alerts/metadata/", type.toString());
    assertEquals(200, disabled.status, disabled.toString());
    assertFalse(disabled.body.get("enabled").getBooleanValue());
    assertEquals(4, Harness.get("/alerts/metadata?excludeDisabled=true").body.size());

    // This body enables the type again, restoring its state for later tests, and leaves out
    // includeGlobalEmailContactList, which then reads false.
    String enabled = "{\"alertTypeUuid\":\"ReplicationFailed\",\"enabled\":true,"
        + "\"userDefinedFrequencyUsecs\":7200000000,\"enableEmailAlerts\":true,"
        + "\"emailContactList\":[\"dr@demo.example\"]}";
    Reply updated = Harness.put("/alerts/metadata/", enabled);
    assertEquals(200, updated.status, updated.toString());
    JsonNode stored = Harness.get("/alerts/metadata/ReplicationFailed").body;
    assertTrue(stored.get("enabled").getBooleanValue());
    assertEquals(7200000000L, stored.get("userDefinedFrequencyUsecs").getLongValue());
    assertEquals("dr@demo.example", stored.get("emailContactList").get(0).getTextValue());
    assertFalse(stored.get("includeGlobalEmailContactList").getBooleanValue());

    Reply unknown = Harness.put("/alerts/metadata/", "{\"alertTypeUuid\":\"NoSuchType\"}");
    assertEquals(500, unknown.status);
    assertTrue(unknown.text.contains("Unknown alert type NoSuchType"), unknown.text);
  }

  @Test
  void readsAndUpdatesTheEmailConfiguration() throws Exception {
    // The seeded configuration, kept in config so the last step can put it back.
    JsonNode config = Harness.get("/alerts/configuration").body;
    assertTrue(config.get("enable").getBooleanValue());
    assertEquals("alerts@support.brimera.example", config.get("defaultBrimeraEmail").getTextValue());
    assertEquals("localhost", config.get("smtpServer").get("address").getTextValue());
    assertEquals("support",
        config.get("tunnelDetails").get("serviceCenter").get("name").getTextValue());

    // A partial body changes only the fields it holds: enable keeps its true value.
    Reply updated = Harness.put("/alerts/configuration",
        "{\"enableDefaultBrimeraEmail\":false,\"emailContactList\":[\"a@demo.example\",\"b@demo.example\"]}");
    assertEquals(200, updated.status, updated.toString());
    JsonNode stored = Harness.get("/alerts/configuration").body;
    assertFalse(stored.get("enableDefaultBrimeraEmail").getBooleanValue());
    assertTrue(stored.get("enable").getBooleanValue());
    assertEquals("[\"a@demo.example\",\"b@demo.example\"]",
        stored.get("emailContactList").toString());

    // Each contact must be an e-mail address; a bad one fails with 500 quoting it.
    Reply invalid = Harness.put("/alerts/configuration", "{\"emailContactList\":[\"not an address\"]}");
    assertEquals(500, invalid.status);
    assertTrue(invalid.text.contains("Invalid e-mail address 'not an address'"), invalid.text);

    // Restores the configuration read first, so other tests see the seeded one.
    Reply restored = Harness.put("/alerts/configuration", config.toString());
    assertEquals(200, restored.status, restored.toString());
  }
}
