/*
 * Tests /progress_monitors: listing every monitor, filtering by operation and entity, deleting,
 * and refusing an unknown operation or a wrong password. Ids have the form operation:entity:id,
 * and the seeded monitors include a running add of node 6 at 40 percent and a completed removal of
 * disk 31. ids collects the id of each monitor in a reply's JSON array.
 */
package com.brimera.prism.services.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /progress_monitors end to end, against the stand-in progress monitor. */
class ProgressMonitorsTest {

  private static List<String> ids(Reply reply) {
    List<String> ids = new ArrayList<>();
    for (JsonNode monitor : reply.body) {
      ids.add(monitor.get("id").getTextValue());
    }
    return ids;
  }

  @Test
  void listsAllMonitorsAndFiltersByOperation() throws Exception {
    Reply all = Harness.get("/progress_monitors/?verbose=true");
    assertEquals(200, all.status, all.toString());
    assertTrue(ids(all).contains("upgrade:cluster:0005a1b2-c3d4-4e5f-8a9b-0c1d2e3f4a5b"), all.text);
    assertTrue(ids(all).contains("add:node:6"), all.text);

    Reply adds = Harness.get("/progress_monitors/?operation=add");
    // Exactly one monitor matches add, so the whole list is compared.
    assertEquals(List.of("add:node:6"), ids(adds));
    JsonNode add = adds.body.get(0);
    assertEquals("running", add.get("status").getTextValue());
    assertEquals(40, add.get("percentageCompleted").getIntValue());
  }

  @Test
  void deletesAFinishedMonitorButNotARunningOne() throws Exception {
    Reply deleted = Harness.delete("/progress_monitors/remove:disk:31");
    assertEquals(200, deleted.status, deleted.toString());
    assertTrue(deleted.body.get("value").getBooleanValue());
    // After deletion the filter on operation remove and entity disk yields an empty list.
    assertEquals(List.of(), ids(Harness.get("/progress_monitors/?operation=remove&entity=disk")));

    // add:node:6 is still running, so deleting it must fail with "not completed".
    Reply running = Harness.delete("/progress_monitors/add:node:6");
    assertEquals(500, running.status);
    assertTrue(running.text.contains("not completed"), running.text);
  }

  @Test
  void refusesAnUnknownOperation() throws Exception {
    Reply reply = Harness.get("/progress_monitors/?operation=explode");
    assertEquals(500, reply.status);
    assertTrue(reply.text.contains("Unknown operation 'explode'"), reply.text);
  }

  @Test
  void refusesAWrongPassword() throws Exception {
    // Admin's name with a wrong password must be answered 401.
    Reply reply = Harness.call("GET", "/progress_monitors/", null, Harness.ADMIN, "wrong");
    assertEquals(401, reply.status);
  }
}
