/*
 * Checks storage tiers: the life of a new tier, the disks, capacity and use of the seeded SSD-SATA
 * tier, reordering of the random and sequential IO priorities, and the list of storage types. Each
 * tier holds a 1-based position in each of the two orderings. A tier added with only a random
 * position ends up last in the sequential ordering. A post to ordering must name every tier
 * exactly once. reordersTheTiers ends by setting both orderings to the random ordering it first
 * read.
 */
package com.brimera.prism.services.appliance.configuration;

import static com.brimera.prism.services.appliance.configuration.ContainersTest.assertFails;
import static com.brimera.prism.services.appliance.configuration.ContainersTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /storage_tiers end to end: tiers and their IO priority orderings in the zeus configuration. */
class StorageTiersTest {

  @Test
  void addsListsGetsEditsAndDeletesATier() throws Exception {
    // The nanoTime suffix keeps the name unused across runs, since deleted tiers stay listed under
    // includeDeleted.
    String name = "tier-test-" + System.nanoTime();
    Reply added = Harness.post("/storage_tiers/", Map.of("name", name, "storageType", "SSD",
        "defaultRandomIOPriorityPosition", 1));
    assertEquals("true", added.body.get("value").asText(), added.toString());
    assertFails(Harness.post("/storage_tiers/", Map.of("name", name, "storageType", "SSD")),
        "already exists");
    // An unknown storage type is refused, and the message names it.
    assertFails(Harness.post("/storage_tiers/", Map.of("name", name + "x", "storageType", "Tape")),
        "Unknown storage type 'Tape'");
    JsonNode tier = Harness.get("/storage_tiers/" + name).body;
    assertEquals(1, tier.get("defaultRandomIOPriorityPosition").getIntValue(), tier.toString());
    // No sequential position was given, so the new tier sits last: its position equals the count
    // of all tiers, itself included.
    int tiers = Harness.get("/storage_tiers/").body.size();
    assertEquals(tiers, tier.get("defaultSeqIOPriorityPosition").getIntValue());
    // The storageTypes filter returns the SSD tiers, the new one and SSD-SATA, but not DAS-SATA.
    List<String> ssd = texts(Harness.get("/storage_tiers/?storageTypes=SSD").body, "name");
    assertTrue(ssd.contains(name) && ssd.contains("SSD-SATA") && !ssd.contains("DAS-SATA"),
        ssd.toString());

    // The edit changes the type to HDD and moves the tier to the front of the sequential ordering.
    Reply edited = Harness.put("/storage_tiers/", Map.of("name", name, "storageType", "HDD",
        "defaultSeqIOPriorityPosition", 1));
    assertEquals("true", edited.body.get("value").asText(), edited.text);
    tier = Harness.get("/storage_tiers/" + name).body;
    assertEquals("HDD", tier.get("storageType").getTextValue(), tier.toString());
    assertEquals(1, tier.get("defaultSeqIOPriorityPosition").getIntValue());

    assertEquals("true", Harness.delete("/storage_tiers/" + name).body.get("value").asText());
    assertFails(Harness.get("/storage_tiers/" + name), "No such tier");
    // A deleted tier is still listed, marked deleted, when includeDeleted is set.
    JsonNode deleted =
        Harness.get("/storage_tiers/?includeDeleted=true&storageTierNames=" + name).body;
    assertTrue(deleted.get(0).get("deleted").getBooleanValue(), deleted.toString());
    // A tier that holds disks cannot be deleted; SSD-SATA holds disk 31.
    assertFails(Harness.delete("/storage_tiers/SSD-SATA"), "Storage tier 'SSD-SATA' holds disk 31");
  }

  @Test
  void showsATiersDisksCapacityAndUse() throws Exception {
    JsonNode tier = Harness.get("/storage_tiers/SSD-SATA").body;
    assertEquals(List.of("31", "32", "33"), texts(tier.get("disks"), null), tier.toString());
    // Capacity is 3 × 800166076416 = 2400498229248.
    assertEquals(3 * 800166076416L, tier.get("capacity").getLongValue());
    // Used capacity is 214748364800 + 193273528320 + 204010946560 = 612032839680.
    assertEquals(214748364800L + 193273528320L + 204010946560L,
        tier.get("usedCapacity").getLongValue());
  }

  @Test
  void reordersTheTiers() throws Exception {
    List<String> order = new ArrayList<>();
    // Rebuilds the random ordering by inserting each name at its position minus one, which needs
    // each position to be at most one past the names already placed; positions 1, 2, 3 listed in
    // that order land at indexes 0, 1, 2.
    Harness.get("/storage_tiers/").body.forEach(tier -> order.add(tier.get(
        "defaultRandomIOPriorityPosition").getIntValue() - 1, tier.get("name").getTextValue()));
    List<String> reversed = new ArrayList<>(order);
    Collections.reverse(reversed);
    // Reverses the random ordering and sets the sequential ordering to the current random one.
    Reply set = Harness.post("/storage_tiers/ordering",
        Map.of("randomIoPriorityOrdering", reversed, "seqIoPriorityOrdering", order));
    assertEquals("true", set.body.get("value").asText(), set.text);
    // The tier first in the old order is now last in the random ordering, at a position equal to
    // the tier count, and first in the sequential one.
    JsonNode first = Harness.get("/storage_tiers/" + order.get(0)).body;
    assertEquals(order.size(), first.get("defaultRandomIOPriorityPosition").getIntValue(),
        first.toString());
    assertEquals(1, first.get("defaultSeqIOPriorityPosition").getIntValue());
    // An ordering that leaves out one tier is refused.
    assertFails(Harness.post("/storage_tiers/ordering", Map.of("randomIoPriorityOrdering",
        order.subList(1, order.size()), "seqIoPriorityOrdering", order)),
        "must name each storage tier once");
    // A post with only one of the two orderings answers value false rather than an error.
    assertFalse(Harness.post("/storage_tiers/ordering", Map.of("randomIoPriorityOrdering", order))
        .body.get("value").getBooleanValue());
    // Sets both orderings to the random order read at the start.
    Harness.post("/storage_tiers/ordering", Map.of("randomIoPriorityOrdering", order,
        "seqIoPriorityOrdering", order));
    String viewer = Harness.newViewer();
    // The same reordering sent as a viewer is refused with 403.
    assertEquals(403, Harness.call("POST", "/storage_tiers/ordering", Map.of(
        "randomIoPriorityOrdering", reversed, "seqIoPriorityOrdering", order), viewer, viewer)
        .status);
  }

  @Test
  void listsTheStorageTypes() throws Exception {
    Reply types = Harness.get("/storage_tiers/types");
    // Exactly two storage types, in this order.
    assertEquals(List.of("SSD", "HDD"), texts(types.body, "name"), types.text);
  }
}
