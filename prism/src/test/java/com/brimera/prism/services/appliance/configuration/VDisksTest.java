/*
 * Checks vdisks: add, list, change and delete, their stats, named snapshots, fast clones from a
 * snapshot, snapshots of NFS files, and the alerts and events tied to vdisks. add creates a
 * 1000000000-byte iSCSI vdisk in default-container. snapshot posts a named snapshot and returns
 * the raw reply text. names requires status 200 and collects each listed name, and assertFails
 * expects status 500 with a given message. The tests rely on seeded data: default-container with
 * id 11 in storage pool 10, the non-iSCSI vdisk vdisk-web-01, and iscsi-lun0.
 */
package com.brimera.prism.services.appliance.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /vdisks end to end: vdisks and snapshots in the cluster configuration, NFS files. */
class VDisksTest {

  private static List<String> names(Reply reply) {
    // Any status other than 200 fails here first, so an error reply is never read as an empty
    // list.
    assertEquals(200, reply.status, reply.toString());
    List<String> names = new ArrayList<>();
    reply.body.forEach(vdisk -> names.add(vdisk.get("name").getTextValue()));
    return names;
  }

  private static void assertFails(Reply reply, String message) {
    assertEquals(500, reply.status);
    assertTrue(reply.text.contains(message), reply.text);
  }

  private static JsonNode add(String name) throws Exception {
    Reply added = Harness.post("/vdisks/", Map.of("name", name, "containerName",
        "default-container", "maxCapacityBytes", 1000000000L, "iscsiTargetName", "iqn.t:" + name));
    assertEquals(200, added.status, added.text);
    return added.body;
  }

  private static String snapshot(String vdisk, String name) throws Exception {
    // The text is returned unchecked so callers can test refusals.
    return Harness.post("/vdisks/" + vdisk + "/snapshots", Map.of("value", name)).text;
  }

  @Test
  void addsListsGetsEditsAndDeletesVDisks() throws Exception {
    JsonNode added = add("vd-crud");
    // The add named the container only by name; the reply fills in its id, storage pool and
    // cluster.
    assertEquals("11", added.get("containerId").getTextValue());
    assertEquals(List.of("default-container", "10", "default-storage-pool",
        "0005a1b2-c3d4-4e5f-8a9b-0c1d2e3f4a5b"), List.of(added.get("containerName").getTextValue(),
        added.get("storagePoolId").getTextValue(), added.get("storagePoolName").getTextValue(),
        added.get("clusterUuid").getTextValue()));
    assertEquals("iqn.t:vd-crud", added.get("iscsiTargetName").getTextValue());
    // The duplicate is refused even with the container given by id and a different capacity.
    assertFails(Harness.post("/vdisks/", Map.of("name", "vd-crud", "containerId", "11",
        "maxCapacityBytes", 1)), "VDisk 'vd-crud' already exists");
    assertEquals(List.of("vd-crud"), names(Harness.get("/vdisks/?vdiskNames=vd-crud")));

    assertEquals("true", Harness.put("/vdisks/", Map.of("name", "vd-crud",
        "maxCapacityBytes", 2000000000L)).body.get("value").asText());
    assertEquals(2000000000L, Harness.get("/vdisks/vd-crud").body.get("maxCapacityBytes")
        .getLongValue());
    // Capacity may grow but not shrink: 5 bytes is below the 2000000000 now set.
    assertFails(Harness.put("/vdisks/", Map.of("name", "vd-crud", "maxCapacityBytes", 5)),
        "cannot shrink");

    assertEquals("true", Harness.delete("/vdisks/vd-crud").body.get("value").asText());
    assertFalse(names(Harness.get("/vdisks/")).contains("vd-crud"));
    // The deleted vdisk is kept, marked for removal, and listed under includedeleted.
    Reply deleted = Harness.get("/vdisks/?includedeleted=true&vdiskNames=vd-crud");
    assertTrue(deleted.body.get(0).get("markedForRemoval").getBooleanValue(), deleted.text);
  }

  @Test
  void readsTheStatsOfAVDisk() throws Exception {
    // The first value of the controller_num_iops series must match, as text, the same metric in
    // the vdisk's own stats.
    JsonNode iops = Harness.get("/vdisks/iscsi-lun0/stats/?metrics=controller_num_iops")
        .body.get("statsSpecificResponses").get(0);
    assertEquals(Harness.get("/vdisks/iscsi-lun0").body.get("stats").get("controller_num_iops")
        .getTextValue(), iops.get("values").get(0).asText(), iops.toString());
  }

  @Test
  void takesListsAndDeletesSnapshots() throws Exception {
    add("vd-snap");
    add("vd-other");
    JsonNode taken = Harness.post("/vdisks/vd-snap/snapshots", Map.of("value", "vd-snap-1")).body;
    // The reply to a snapshot marks itself with snapshot set to true.
    assertTrue(taken.get("snapshot").getBooleanValue(), taken.toString());
    snapshot("vd-snap", "vd-snap-2");
    snapshot("vd-other", "vd-other-1");
    // Snapshots are only taken of iSCSI vdisks.
    assertTrue(snapshot("vdisk-web-01", "web-snap").contains("is no iSCSI vdisk"));

    assertEquals(List.of("vd-snap-1", "vd-snap-2"), names(Harness.get("/vdisks/vd-snap/snapshots/")));
    // The listing of all snapshots holds those of both vdisks but not the vdisks themselves.
    List<String> all = names(Harness.get("/vdisks/snapshots/"));
    assertTrue(all.containsAll(List.of("vd-snap-1", "vd-snap-2", "vd-other-1")), all.toString());
    assertFalse(all.contains("vd-snap"));
    assertEquals("vd-snap-2", Harness.get("/vdisks/snapshots/vd-snap-2/").body.get("name")
        .getTextValue());

    assertEquals("true", Harness.delete("/vdisks/snapshots/vd-snap-1").body.get("value").asText());
    assertEquals(List.of("vd-snap-2"), names(Harness.get("/vdisks/vd-snap/snapshots/")));
    assertFails(Harness.get("/vdisks/snapshots/vd-snap-1/"), "No such snapshot");
    // Deleting the vdisk also takes its remaining snapshot.
    Harness.delete("/vdisks/vd-snap");
    assertFails(Harness.get("/vdisks/snapshots/vd-snap-2/"), "No such snapshot");
  }

  @Test
  void makesFastClonesOfASnapshot() throws Exception {
    add("vd-clone");
    snapshot("vd-clone", "vd-clone-snap");
    Map<String, Object> request = Map.of("vdiskName", "vd-clone", "snapshotName", "vd-clone-snap",
        "cloneNames", List.of("vd-clone-a", "vd-clone-b"));
    // One call makes two clones from one snapshot.
    assertEquals("true", Harness.post("/vdisks/fast_clone", request).body.get("value").asText());
    Reply clones = Harness.get("/vdisks/?vdiskNames=vd-clone-a&vdiskNames=vd-clone-b");
    assertEquals(List.of("vd-clone-a", "vd-clone-b"), names(clones));
    // The second clone has the source vdisk's capacity of 1000000000 bytes.
    assertEquals(1000000000L, clones.body.get(1).get("maxCapacityBytes").getLongValue());
    // Here the snapshot name points to a clone, which is a vdisk rather than a snapshot, so the
    // request is refused.
    assertFails(Harness.post("/vdisks/fast_clone", Map.of("vdiskName", "vd-clone",
        "snapshotName", "vd-clone-a", "cloneNames", List.of("vd-clone-c"))), "is no snapshot");
  }

  @Test
  void snapshotsNfsFilesUnlessTheDestinationIsTaken() throws Exception {
    String source = "/default-container/web-01/vdisk-web-01.img";
    String destination = "/default-container/web-01/snap-test.img";
    // Both requests share one destination: the first succeeds and the second finds the file
    // already there.
    Reply reply = Harness.post("/vdisks/snapshots/nfs/", List.of(
        Map.of("absoluteSourceFilePath", source, "absoluteDestinationFilePath", destination),
        Map.of("absoluteSourceFilePath", "/default-container/web-01/web-01.vmx",
            "absoluteDestinationFilePath", destination)));
    JsonNode done = reply.body.get(0);
    assertTrue(done.get("successful").getBooleanValue(), reply.text);
    // The new file reads back as a vdisk under the id nfs: plus its file id, with the source as
    // its parent.
    JsonNode file = Harness.get("/vdisks/nfs:" + done.get("fileId").getLongValue()).body;
    assertEquals(destination, file.get("nfsFileName").getTextValue(), file.toString());
    assertEquals(source, file.get("parentNfsFileName").getTextValue());
    // A failure is reported per entry, with a reason, while the other entry still succeeds.
    assertFalse(reply.body.get(1).get("successful").getBooleanValue());
    assertTrue(reply.body.get(1).get("reasonForFailure").getTextValue().contains("exists"));
  }

  @Test
  void listsTheAlertsAndEventsOfVDisks() throws Exception {
    // Both the listing for all vdisks and the one for vdisk-web-01 hold a VmCpuHigh alert.
    for (String path : new String[] {"/vdisks/alerts", "/vdisks/vdisk-web-01/alerts"}) {
      assertTrue(Harness.get(path).text.contains("\"alertTypeUuid\":\"VmCpuHigh\""), path);
    }
    // iscsi-lun0 has no alerts.
    assertEquals(0, Harness.get("/vdisks/iscsi-lun0/alerts").body.get("entities").size());
    // Both event listings hold a VDiskCreated event.
    for (String path : new String[] {"/vdisks/events", "/vdisks/vdisk-web-01/events"}) {
      assertTrue(Harness.get(path).text.contains("\"alertTypeUuid\":\"VDiskCreated\""), path);
    }
  }
}
