/*
 * Checks the /virtual_disks endpoints over HTTP against the seeded disks: a filtered, sorted and
 * capped listing, a single disk's fields, and its stats over a range at a chosen interval and as
 * the latest value.
 */
package com.brimera.prism.services.vmmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /virtual_disks end to end, against the virtual disks seeded in the stand-in arithmos. */
class VirtualDisksTest {

  static final String DB_01_DISK = "6000c291-0000-4000-8000-000000000104";

  @Test
  void listsVirtualDisksWithAFilterASortAndACount() throws Exception {
    // Two conditions with =gt= and =lt= keep capacities between 60000000000 and 150000000000
    // bytes; ties on capacity sort by attached VM name, both descending.
    Reply reply = Harness.get("/virtual_disks/?count=2"
        + "&sortCriteria=-disk_capacity_in_bytes;-attach_vm_name&filterCriteria="
        + "disk_capacity_in_bytes=gt=60000000000;disk_capacity_in_bytes=lt=150000000000");
    assertEquals(200, reply.status, reply.toString());
    // Three disks match while count returns two.
    assertEquals(3, reply.body.get("metadata").get("totalEntities").getIntValue());
    assertEquals(List.of("web-01", "app-02"),
        VMsTest.texts(reply.body.get("entities"), "attachedVMName"));
  }

  @Test
  void getsAVirtualDiskAndItsStats() throws Exception {
    JsonNode disk = Harness.get("/virtual_disks/" + DB_01_DISK).body;
    assertEquals("5f1c0a2e-7d3b-4c1a-9e00-000000000201", disk.get("attachedVMId").getTextValue());
    assertEquals(214748364800L, disk.get("diskCapacityInBytes").getLongValue());

    long now = System.currentTimeMillis() * 1000;
    JsonNode range = Harness.get("/virtual_disks/" + DB_01_DISK + "/stats/?metrics=controller_user_bytes"
        + "&startTimeInUsecs=1&endTimeInUsecs=" + now + "&intervalInSecs=90")
        .body.get("statsSpecificResponses").get(0);
    // The 90-second interval over the whole range yields four values.
    assertEquals(4, range.get("values").size(), range.toString());
    // 53687091200 + 3 × 1048576 = 53690236928 bytes for the second value.
    assertEquals(53687091200L + 3 * 1048576, range.get("values").get(1).getLongValue());
    JsonNode latest = Harness.get("/virtual_disks/" + DB_01_DISK + "/stats/?metrics=controller_user_bytes")
        .body.get("statsSpecificResponses").get(0);
    // The latest value is 53687091200 + 9 × 1048576 = 53696528384 bytes.
    assertEquals(53687091200L + 9 * 1048576, latest.get("values").get(0).getLongValue());
  }
}
