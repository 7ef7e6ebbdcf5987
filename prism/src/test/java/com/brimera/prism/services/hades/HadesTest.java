/*
 * Exercises /hades by posting method calls and reading disk state back through list_disks, so each
 * write test checks its effect by listing again rather than trusting only the boolean reply. disk
 * finds one disk by serial in the listed array, and assertValue requires a 200 with the expected
 * boolean value. Tests share server state: the LED test leaves the LED off, and the add test moves
 * two disks to in_cluster.
 */
package com.brimera.prism.services.hades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.Test;

/** /hades end to end, against the stand-in hades. */
class HadesTest {

  /** The disk as hades on the node at address (null: this node) lists it. */
  private static JsonNode disk(String address, String serial) throws Exception {
    // A null address sends no cvmAddress query, so hades on the serving node answers; otherwise
    // ?cvmAddress=<address> names the node.
    Reply reply = Harness.post("/hades/" + (address == null ? "" : "?cvmAddress=" + address),
        Map.of("value", "{\"method\": \"list_disks\"}"));
    assertEquals(200, reply.status, reply.toString());
    // value holds the disk list as a JSON string; it is parsed and scanned in order, and the first
    // disk whose serial matches is returned.
    for (JsonNode disk : new ObjectMapper().readTree(reply.body.get("value").getTextValue())) {
      if (disk.get("serial").getTextValue().equals(serial)) {
        return disk;
      }
    }
    // Failing here instead of returning null puts the whole reply text in the failure message.
    throw new AssertionError(serial + " not listed: " + reply.text);
  }

  private static void assertValue(boolean expected, Reply reply) {
    assertEquals(200, reply.status, reply.toString());
    assertEquals(expected, reply.body.get("value").getBooleanValue());
  }

  @Test
  void callsTheLocalHadesAndThatOfANamedNode() throws Exception {
    assertEquals("old", disk(null, "S3Z9NB0K100004").get("state").getTextValue());
    assertEquals(4, disk("127.0.0.1", "S3Z9NB0K100004").get("service_vm_id").getIntValue());
  }

  @Test
  void turnsADiskLedOnAndOff() throws Exception {
    assertValue(true, Harness.post("/hades/led_on",
        Map.of("entityType", "DISK", "serialNumber", "WD-WX41A70K0002")));
    assertTrue(disk(null, "WD-WX41A70K0002").get("led_on").getBooleanValue());
    // turnOnLED is sent as true even to led_off; the check below requires only that the LED ends
    // off.
    assertValue(true, Harness.post("/hades/led_off",
        Map.of("entityType", "DISK", "serialNumber", "WD-WX41A70K0002", "turnOnLED", true)));
    assertEquals(false, disk(null, "WD-WX41A70K0002").get("led_on").getBooleanValue());
  }

  @Test
  void addsANewAndAnOldDiskToTheCluster() throws Exception {
    assertValue(true, Harness.post("/hades/repartition_and_add_disk",
        Map.of("value", "WD-WX41A70K0001")));
    JsonNode added = disk(null, "WD-WX41A70K0001");
    assertEquals("in_cluster", added.get("state").getTextValue());
    assertTrue(added.has("disk_id"), added.toString());

    // This disk goes through add_old_disk, an endpoint separate from repartition_and_add_disk, and
    // must also end in_cluster.
    assertValue(true, Harness.post("/hades/add_old_disk", Map.of("value", "S3Z9NB0K100003")));
    assertEquals("in_cluster", disk(null, "S3Z9NB0K100003").get("state").getTextValue());
  }

  @Test
  void refusesAnUnknownSerial() throws Exception {
    Reply reply = Harness.post("/hades/add_old_disk", Map.of("value", "NO-SUCH-DISK"));
    assertEquals(500, reply.status);
    assertTrue(reply.text.contains("No node of the cluster has a disk with serial NO-SUCH-DISK"),
        reply.text);
  }
}
