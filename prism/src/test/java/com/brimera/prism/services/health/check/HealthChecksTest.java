/*
 * Covers /health_checks: listing, reading one check with nested parameters and metrics, a partial
 * update, and the error for an unknown id. The update test PUTs only id, enabled and
 * scheduleIntervalInSecs. It then reads the check again to show that fields it did not send, such
 * as name, keep their seeded values and that the server records the modifying user and time. The
 * expected ids and values come from checks seeded on the server.
 */
package com.brimera.prism.services.health.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /health_checks end to end, against the health checks seeded in the stand-in insights. */
class HealthChecksTest {

  @Test
  void listsTheHealthChecks() throws Exception {
    // The body is a JSON array of checks; only their ids are collected.
    Reply reply = Harness.get("/health_checks/");
    assertEquals(200, reply.status, reply.toString());
    List<String> ids = new ArrayList<>();
    for (JsonNode check : reply.body) {
      ids.add(check.get("id").getTextValue());
    }
    // containsAll rather than equality, so further seeded checks do not fail the test.
    assertTrue(ids.containsAll(
        List.of("cvm_memory_usage_check", "disk_space_usage_check", "ntp_sync_check")), reply.text);
  }

  @Test
  void getsOneHealthCheckWithItsFieldsAndMetrics() throws Exception {
    Reply reply = Harness.get("/health_checks/disk_space_usage_check");
    assertEquals(200, reply.status, reply.toString());
    assertEquals("Disk space usage", reply.body.get("name").getTextValue());
    assertEquals(3600, reply.body.get("scheduleIntervalInSecs").getIntValue());
    // Index 1 is asserted, so the stored order of affectedEntityTypes matters.
    assertEquals("STORAGE_POOL", reply.body.get("affectedEntityTypes").get(1).getTextValue());
    assertEquals("80", reply.body.get("parameters").get("threshold").get("value").getTextValue());
    assertEquals("Capacity", reply.body.get("metrics").get(1).get("displayName").getTextValue());
  }

  @Test
  void updateChangesTheGivenFieldsAndRecordsWhoAndWhen() throws Exception {
    // Milliseconds times 1000 give microseconds, e.g. 1700 ms becomes 1700000 µs; this never
    // exceeds the true time, so a stamp made in the same millisecond still satisfies the lower
    // bound.
    long before = System.currentTimeMillis() * 1000;
    Reply updated = Harness.put("/health_checks/", Map.of("id", "ntp_sync_check",
        "enabled", true, "scheduleIntervalInSecs", 600));
    assertEquals(200, updated.status, updated.toString());

    JsonNode check = Harness.get("/health_checks/ntp_sync_check").body;
    assertTrue(check.get("enabled").getBooleanValue(), check.toString());
    assertEquals(600, check.get("scheduleIntervalInSecs").getIntValue());
    // name was not in the PUT, so it must keep its seeded value.
    assertEquals("NTP synchronisation", check.get("name").getTextValue());
    assertEquals("admin", check.get("modifiedByUsername").getTextValue());
    assertTrue(check.get("modifiedTimeStampInUsecs").getLongValue() >= before, check.toString());
  }

  @Test
  void refusesAnUnknownId() throws Exception {
    Reply get = Harness.get("/health_checks/no_such_check");
    assertEquals(500, get.status);
    assertTrue(get.text.contains("Unknown health check id 'no_such_check'"), get.text);

    // An unknown id must be refused on update with the same message as on read.
    Reply put = Harness.put("/health_checks/", Map.of("id", "no_such_check", "enabled", false));
    assertEquals(500, put.status);
    assertTrue(put.text.contains("Unknown health check id 'no_such_check'"), put.text);
  }
}
