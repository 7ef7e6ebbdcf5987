package com.brimera.prism.services.alerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.alerts.Alert.AlertProto;
import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /events end to end, against the stand-in alert manager and its seeded events. */
class EventsTest {

  @Test
  void listsAllEventsAndThoseOfEachCategory() throws Exception {
    List<String> all = AlertsTest.ids(Harness.get("/events/"));
    // Only seeded ids are checked, since raise in any test adds events to the same list; a seeded
    // alert must be absent.
    assertTrue(all.containsAll(List.of("1700150000000000:4", "1700550000000000:5")), all.toString());
    assertFalse(all.contains("1700100000000000:5"), "an alert is no event");

    // As in AlertsTest, the seeded :6 event is under both dr and backup, and each seeded id must
    // be listed for exactly its own categories.
    Map<String, String> seeded = Map.of("hardware", "1700150000000000:4",
        "storage", "1700250000000000:4", "dr", "1700350000000000:6",
        "backup", "1700350000000000:6", "license", "1700450000000000:4",
        "vm", "1700550000000000:5");
    for (Map.Entry<String, String> category : seeded.entrySet()) {
      List<String> ids = AlertsTest.ids(Harness.get("/events/" + category.getKey()));
      for (String id : seeded.values()) {
        assertEquals(id.equals(category.getValue()), ids.contains(id), category + " " + ids);
      }
    }
  }

  @Test
  void acknowledgesEventsAsTheCaller() throws Exception {
    String one = AlertsTest.raise(AlertProto.Severity.kAudit);
    String two = AlertsTest.raise(AlertProto.Severity.kAudit);
    // Two events and one alert, all new, so acknowledging them leaves the seeded events as they
    // are.
    String alert = AlertsTest.raise(AlertProto.Severity.kWarning);
    Reply acknowledged = Harness.put("/events/" + one + "/acknowledge", null);
    assertTrue(acknowledged.body.get("value").getBooleanValue(), acknowledged.toString());
    JsonNode event = AlertsTest.find("/events/", one);
    assertTrue(event.get("acknowledged").getBooleanValue());
    assertEquals("admin", event.get("acknowledgedByUsername").getTextValue());

    // Answers follow request order: /events refuses the alert and acknowledges event two.
    assertEquals("[false,true]", Harness.put("/events/acknowledge", List.of(alert, two)).text);
    // The acknowledged filter must hold both new events and leave out the seeded
    // 1700150000000000:4.
    List<String> acknowledgedIds = AlertsTest.ids(Harness.get("/events/?acknowledged=true"));
    assertTrue(acknowledgedIds.containsAll(List.of(one, two)), acknowledgedIds.toString());
    assertFalse(acknowledgedIds.contains("1700150000000000:4"), acknowledgedIds.toString());
  }
}
