/*
 * Checks storage pools: the full life of a new pool, including how a container deleted from it
 * stops holding it, and the disks, capacity, usage, stats and alerts of the seeded pool 10.
 * Helpers imported from ContainersTest do the shared checks, among them a refusal with its
 * message. The second test depends on pool 10 holding disks 31 to 36 and on the seeded container
 * usage it sums.
 */
package com.brimera.prism.services.appliance.configuration;

import static com.brimera.prism.services.appliance.configuration.ContainersTest.alertTypes;
import static com.brimera.prism.services.appliance.configuration.ContainersTest.assertFails;
import static com.brimera.prism.services.appliance.configuration.ContainersTest.latest;
import static com.brimera.prism.services.appliance.configuration.ContainersTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /storage_pools end to end: pools in the zeus configuration. */
class StoragePoolsTest {

  @Test
  void addsListsGetsEditsAndDeletesAPool() throws Exception {
    // The nanoTime suffix gives each run a pool name that no earlier run used.
    String name = "pool-test-" + System.nanoTime();
    Reply added = Harness.post("/storage_pools/", Map.of("name", name, "disks", List.of()));
    assertEquals("true", added.body.get("value").asText(), added.toString());
    // This add has no disks field, yet it is refused on the name alone.
    assertFails(Harness.post("/storage_pools/", Map.of("name", name)), "already exists");
    // Disk 31 already belongs to the default pool, so another pool cannot take it.
    assertFails(Harness.post("/storage_pools/", Map.of("name", name + "-x", "disks",
        List.of("31"))), "Disk 31 is in storage pool 'default-storage-pool'");
    // The add reply holds no id, so the new pool is found by filtering the listing on its name.
    Reply listed = Harness.get("/storage_pools/?filterCriteria=storage_pool_name==" + name);
    assertEquals(1, listed.body.get("metadata").get("totalEntities").getIntValue(), listed.text);
    String id = listed.body.get("entities").get(0).get("id").getTextValue();

    // The edit is keyed by id, which lets it rename the pool.
    Reply edited = Harness.put("/storage_pools/", Map.of("id", id, "name", name + "-b",
        "ilmDownMigratePctThreshold", 70));
    assertEquals("true", edited.body.get("value").asText(), edited.text);
    JsonNode pool = Harness.get("/storage_pools/" + id).body;
    assertEquals(name + "-b", pool.get("name").getTextValue(), pool.toString());
    assertEquals(70, pool.get("ilmDownMigratePctThreshold").getIntValue());

    // A container deleted from the pool leaves it once the cluster has removed it, and its name
    // can be taken again.
    String container = "ctr-pool-" + System.nanoTime();
    // A container made in the new pool, only to be deleted again.
    Harness.post("/containers/", Map.of("name", container, "storagePoolId", id));
    String containerId = Harness.get("/containers/?filterCriteria=container_name==" + container)
        .body.get("entities").get(0).get("id").getTextValue();
    assertEquals("true", Harness.delete("/containers/" + containerId).body.get("value").asText());
    // The delete can return before the cluster has removed the container, so this polls at most 50
    // times, 100 ms apart (about five seconds), until the container no longer reads 200.
    for (int i = 0; i < 50 && Harness.get("/containers/" + containerId).status == 200; i++) {
      Thread.sleep(100);
    }
    assertEquals("true", Harness.delete("/storage_pools/" + id).body.get("value").asText());
    // The name freed by the deletion is taken again, now in pool 10, which therefore holds
    // containers and is refused below.
    assertEquals("true", Harness.post("/containers/", Map.of("name", container,
        "storagePoolId", "10")).body.get("value").asText());
    assertFails(Harness.get("/storage_pools/" + id), "Unknown storage_pool");
    assertFails(Harness.delete("/storage_pools/10"), "holds container");
  }

  @Test
  void readsPoolStatsAlertsAndEvents() throws Exception {
    Reply pool = Harness.get("/storage_pools/10");
    assertEquals(List.of("31", "32", "33", "34", "35", "36"), texts(pool.body.get("disks"), null),
        pool.text);
    assertEquals(ContainersTest.POOL_SIZE, pool.body.get("capacity").getLongValue());
    // Its containers' usage on disk: the seeded ones' (one replica's worth each) twice.
    long used = 2 * (171798691840L + 51539607552L + 128849018880L);
    assertEquals(used, pool.body.get("usedCapacity").getLongValue());
    assertEquals(used, pool.body.get("usageStats").get("totalUsedPhysical").getLongValue());
    // The free unreserved capacity is the pool size less that usage.
    assertEquals(ContainersTest.POOL_SIZE - used,
        pool.body.get("freeUnreservedCapacity").getLongValue());
    // The latest IOPS value read for the pool must be 2010.
    assertEquals(2010, latest(Harness.get("/storage_pools/10/stats/?metrics=controller_num_iops")));
    assertTrue(alertTypes(Harness.get("/storage_pools/10/alerts/")).contains("ContainerSpaceHigh"));
    assertEquals(200, Harness.get("/storage_pools/events/").status);
  }
}
