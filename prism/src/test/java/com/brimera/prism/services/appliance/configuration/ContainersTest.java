/*
 * Exercises the /containers endpoints through Harness against the seeded cluster: storage pool 10,
 * container 11 named default-container, and container 12. addContainer creates a new uniquely
 * named container, optionally with extra settings, and finds its id by filtering on the name,
 * since the add reply only returns a boolean. Several expected numbers are linked: the physical
 * usage checked for container 11 is also what a datastore on that container subtracts from its
 * capacity. The helpers are static and package-private, so other test classes in the package can
 * call them.
 */
package com.brimera.prism.services.appliance.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /containers end to end: containers in the zeus configuration, usage from curator. */
class ContainersTest {

  /** The size of the seed pool's six disks. */
  static final long POOL_SIZE = 3 * 800166076416L + 3 * 2000398934016L;

  /** Adds a container of a new name to the seed pool; its id. */
  static String addContainer(Object... settings) throws Exception {
    // nanoTime makes the name new on every call, so repeated runs do not hit "already exists".
    String name = "ctr-test-" + System.nanoTime();
    // Copied into a HashMap because Map.of is immutable; a setting named "name" or "storagePoolId"
    // overrides these defaults.
    Map<String, Object> container = new HashMap<>(Map.of("name", name, "storagePoolId", "10"));
    // settings are read as key, value pairs, e.g. ("replicationFactor", 2) puts
    // replicationFactor=2; an odd count throws on the last key and a non-String key fails the
    // cast.
    for (int i = 0; i < settings.length; i += 2) {
      container.put((String) settings[i], settings[i + 1]);
    }
    Reply added = Harness.post("/containers/", container);
    // asText yields "true" whether the value comes back as a JSON boolean or a string.
    assertEquals("true", added.body.get("value").asText(), added.toString());
    // Takes the first entity of the name filter; the unique name makes it the one just added.
    return Harness.get("/containers/?filterCriteria=container_name==" + name)
        .body.get("entities").get(0).get("id").getTextValue();
  }

  /**
   * Checks the message by containment and returns the reply so callers can inspect it further.
   */
  static Reply assertFails(Reply reply, String message) {
    assertEquals(500, reply.status, reply.toString());
    assertTrue(reply.body.get("message").getTextValue().contains(message), reply.text);
    return reply;
  }

  /** The first value of the first stat of a stats reply. */
  static long latest(Reply stats) {
    // Expects exactly one value, so a reply with a time series instead of a single latest value
    // fails here.
    JsonNode values = stats.body.get("statsSpecificResponses").get(0).get("values");
    assertEquals(1, values.size(), stats.text);
    return values.get(0).getLongValue();
  }

  /** The alert types of an alert or event listing. */
  static List<String> alertTypes(Reply alerts) {
    assertEquals(200, alerts.status, alerts.text);
    return texts(alerts.body.get("entities"), "alertTypeUuid");
  }

  static List<String> texts(JsonNode items, String field) {
    List<String> texts = new ArrayList<>();
    // A null field reads each item as text itself, for arrays of strings; otherwise each item must
    // have the field, or item.get returns null and asText throws.
    items.forEach(item -> texts.add(field == null ? item.asText() : item.get(field).asText()));
    return texts;
  }

  @Test
  void addsListsGetsEditsAndDeletesAContainer() throws Exception {
    // Replication factor and whitelist are set at creation; the factor is checked again after an
    // edit that does not name it.
    String id = addContainer("replicationFactor", 2, "nfsWhiteList", List.of("10.0.0.0/255.0.0.0"));
    JsonNode container = Harness.get("/containers/" + id).body;
    String name = container.get("name").getTextValue();
    assertEquals("10", container.get("storagePoolId").getTextValue(), container.toString());
    // The new container's maximum capacity is the whole pool: 2400498229248 + 6001196802048 =
    // 8401695031264.
    assertEquals(POOL_SIZE, container.get("maxCapacity").getLongValue());
    assertEquals(List.of("10.0.0.0/255.0.0.0"), texts(container.get("nfsWhiteList"), null));
    assertEquals(0, container.get("usageStats").get("totalUsedPhysical").getLongValue());
    // Same name again is refused, and a new name in an unknown pool names that pool in the
    // message.
    assertFails(Harness.post("/containers/", Map.of("name", name, "storagePoolId", "10")),
        "already exists");
    assertFails(Harness.post("/containers/", Map.of("name", name + "-x", "storagePoolId", "99")),
        "Storage pool '99' does not exist");

    // The id in the body selects the container; the dedup setting is sent as "post-process" and
    // reads back as "POST_PROCESS".
    Reply edited = Harness.put("/containers/", Map.of("id", id, "name", name + "-b",
        "compressionEnabled", true, "onDiskDedup", "post-process"));
    assertEquals("true", edited.body.get("value").asText(), edited.text);
    container = Harness.get("/containers/" + id).body;
    assertEquals(name + "-b", container.get("name").getTextValue());
    assertTrue(container.get("compressionEnabled").getBooleanValue(), container.toString());
    assertEquals("POST_PROCESS", container.get("onDiskDedup").getTextValue());
    // Fields absent from the edit keep their values.
    assertEquals(2, container.get("replicationFactor").getIntValue());

    assertEquals("true", Harness.delete("/containers/" + id).body.get("value").asText());
    // Marked for removal, or already removed by the cluster: no longer among those in use.
    assertFalse(texts(Harness.get("/containers/?filterCriteria=to_remove==false").body
        .get("entities"), "id").contains(id));
    // default-container cannot be deleted while it holds vdisks.
    assertFails(Harness.delete("/containers/11"),
        "Container 'default-container' still holds vdisks");
  }

  @Test
  void showsTheUsageCuratorCounts() throws Exception {
    // Read from the list endpoint; the dedup savings below come from the single-container GET.
    JsonNode listed = Harness.get("/containers/?filterCriteria=container_id==11").body
        .get("entities").get(0);
    JsonNode usage = listed.get("usageStats");
    assertEquals(274877906944L, usage.get("totalUsedLogical").getLongValue(), listed.toString());
    // 2 × (171798691840 + 51539607552) = 446676598784; compression and dedup figures below carry
    // the same factor of two.
    assertEquals(2 * (171798691840L + 51539607552L), usage.get("totalUsedPhysical").getLongValue());
    assertEquals(2 * 51539607552L,
        listed.get("compressionData").get("transformedUsageBytes").getLongValue());
    assertEquals(2 * 21474836480L, Harness.get("/containers/11").body.get("onDiskDedupData")
        .get("dedupSavingsInBytes").getLongValue());
  }

  @Test
  void readsContainerStats() throws Exception {
    // latest also asserts that only the latest value came back.
    assertEquals(1102, latest(Harness.get("/containers/11/stats/?metrics=controller_num_iops")));
  }

  @Test
  void addsToAndRemovesFromTheNfsWhitelist() throws Exception {
    String id = addContainer();
    String path = "/containers/" + id + "/nfs_whitelist";
    // One entry goes in as {"value": ...}; add_list takes a bare array and accepts a plain address
    // beside a subnet with mask.
    assertEquals(200, Harness.post(path, Map.of("value", "192.168.1.0/255.255.255.0")).status);
    assertEquals(200,
        Harness.post(path + "/add_list", List.of("10.1.1.1", "172.16.0.0/255.240.0.0")).status);
    // Each is refused: a three-part mask, a prefix of 33, a mask with a gap, and an IPv6 mask.
    for (String bad : List.of("10.0.0.0/255.0.0", "10.20.0.0/33", "10.20.0.0/255.0.255.0",
        "10.35.0.0/::1")) {
      assertFails(Harness.post(path + "/add_list", List.of(bad)), "is not a subnet");
    }
    // Single entries are removed by path and lists by remove_list; removing an absent entry then
    // fails.
    assertEquals(200, Harness.delete(path + "/10.1.1.1").status);
    assertEquals(200,
        Harness.post(path + "/remove_list", List.of("192.168.1.0/255.255.255.0")).status);
    assertEquals(List.of("172.16.0.0/255.240.0.0"),
        texts(Harness.get("/containers/" + id).body.get("nfsWhiteList"), null));
    assertFails(Harness.delete(path + "/10.1.1.1"), "'10.1.1.1' is not on the NFS whitelist");
  }

  @Test
  void mountsListsAndUnmountsNfsDatastores() throws Exception {
    String datastore = "ds-" + System.nanoTime();
    // Statuses are read by position, in the order the node ids were sent: node 4 first, then the
    // unknown 99.
    Reply added = Harness.post("/containers/datastores/add_datastore", Map.of("containerName",
        "default-container", "datastoreName", datastore, "nodeIds", List.of(4, 99)));
    JsonNode statuses = added.body.get("nodeSpecificStatus");
    assertTrue(statuses.get(0).get("successful").getBooleanValue(), added.text);
    assertEquals(4400000000000L, statuses.get(0).get("capacity").getLongValue());
    // Free space is capacity less container 11's physical usage: 4400000000000 − 446676598784 =
    // 3953323401216.
    assertEquals(4400000000000L - 2 * (171798691840L + 51539607552L),
        statuses.get(0).get("freeSpace").getLongValue());
    assertEquals("No node of the cluster has the id 99",
        statuses.get(1).get("message").getTextValue());
    // Mounting the same datastore on node 4 again is reported per node as unsuccessful, not as an
    // HTTP error.
    assertFalse(Harness.post("/containers/datastores/add_datastore", Map.of("containerName",
        "default-container", "datastoreName", datastore, "nodeIds", List.of(4))).body
        .get("nodeSpecificStatus").get(0).get("successful").getBooleanValue());
    // An unknown container fails the whole request instead of a per-node status.
    assertFails(Harness.post("/containers/datastores/add_datastore", Map.of(
        "containerName", "no-such", "datastoreName", datastore)), "Unknown container 'no-such'");

    JsonNode listed = null;
    // Keeps the last listed datastore with this name; null if none.
    for (JsonNode one : Harness.get("/containers/datastores").body) {
      listed = one.get("datastoreName").getTextValue().equals(datastore) ? one : listed;
    }
    assertEquals(4, listed.get("hostId").getLongValue(), String.valueOf(listed));
    assertEquals(11, listed.get("containerId").getLongValue());
    assertTrue(texts(listed.get("vmNames"), null).contains("web-01"), listed.toString());

    // Node 5 never mounted the datastore, so its removal status is unsuccessful while node 4's
    // succeeds.
    Reply removed = Harness.post("/containers/datastores/remove_datastore",
        Map.of("datastoreName", datastore, "nodeIds", List.of(4, 5)));
    JsonNode removals = removed.body.get("nodeSpecificStatus");
    assertTrue(removals.get(0).get("successful").getBooleanValue(), removed.text);
    assertFalse(removals.get(1).get("successful").getBooleanValue());
    assertFalse(Harness.get("/containers/datastores").text.contains(datastore));
  }

  @Test
  void listsTheVDisksAlertsAndEventsOfContainers() throws Exception {
    Reply vdisks = Harness.get("/containers/12/vdisks");
    assertEquals(List.of("vdisk-web-02", "vdisk-db-02"), texts(vdisks.body, "name"), vdisks.text);
    assertTrue(alertTypes(Harness.get("/containers/12/alerts")).contains("ContainerSpaceHigh"));
    // Container 11 has no alerts, so the listing is empty rather than an error.
    assertEquals(List.of(), alertTypes(Harness.get("/containers/11/alerts")));
    assertTrue(alertTypes(Harness.get("/containers/events")).contains("ContainerCreated"));
  }
}
