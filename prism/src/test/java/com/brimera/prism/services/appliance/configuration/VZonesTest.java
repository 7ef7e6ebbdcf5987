package com.brimera.prism.services.appliance.configuration;

import static com.brimera.prism.services.appliance.configuration.DisksTest.assertRefused;
import static com.brimera.prism.services.appliance.configuration.DisksTest.assertTrueValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /vzone end to end, on the hosts and vdisks of the stand-in cluster configuration. */
class VZonesTest {

  /**
   * Posts a zone whose body starts with just the generated name, then adds members as alternating
   * key and value arguments, so newVZone("nodeIds", List.of("4")) adds one field. An odd count
   * makes members[i + 1] throw.
   */
  private static String newVZone(Object... members) throws Exception {
    // nanoTime keeps names apart across tests and runs, which matters because a second zone under
    // a used name is refused.
    String name = "vz-" + System.nanoTime();
    // Copied into a HashMap because the Map.of result cannot take the puts below.
    Map<String, Object> vzone = new java.util.HashMap<>(Map.of("name", name));
    for (int i = 0; i < members.length; i += 2) {
      vzone.put((String) members[i], members[i + 1]);
    }
    assertTrueValue(Harness.post("/vzone/", vzone));
    return name;
  }

  @Test
  void createsListsGetsAndDeletesAVZone() throws Exception {
    String name = newVZone("nodeIds", List.of("4"), "vdiskNames", List.of("vdisk-app-01"));
    JsonNode vzone = Harness.get("/vzone/" + name + "/").body;
    // The zone was created with node id 4 but reports it by name, as node-a.
    assertEquals("[\"node-a\"]", vzone.get("nodeNames").toString(), vzone.toString());
    assertEquals("[\"vdisk-app-01\"]", vzone.get("vdiskNames").toString());
    assertEquals(name, Harness.get("/hosts/4").body.get("vzoneName").getTextValue());
    Reply listed = Harness.get("/vzone/?vzoneNames=" + name);
    assertEquals(1, listed.body.size(), listed.text);
    assertRefused("VZone " + name + " exists already", Harness.post("/vzone/", Map.of("name", name)));

    assertTrueValue(Harness.delete("/vzone/" + name));
    assertRefused("No such VZone", Harness.get("/vzone/" + name + "/"));
    // Deleting the zone also clears the host's vzoneName.
    assertNull(Harness.get("/hosts/4").body.get("vzoneName").getTextValue());
  }

  @Test
  void addsAndRemovesHostsAndVDisks() throws Exception {
    String name = newVZone();
    Map<String, Object> members = Map.of("vzoneName", name, "hostIds", List.of("5"),
        "vdiskNames", List.of("vdisk-app-02"));
    assertTrueValue(Harness.post("/vzone/add_hosts", members));
    assertTrueValue(Harness.post("/vzone/add_vdisks", members));
    JsonNode vzone = Harness.get("/vzone/" + name + "/").body;
    assertEquals("[\"5\"]", vzone.get("nodeIds").toString(), vzone.toString());
    assertEquals("[\"vdisk-app-02\"]", vzone.get("vdiskNames").toString());
    // A second, empty zone, used to show that host 5 and vdisk-app-02 cannot belong to two zones
    // at once.
    String other = newVZone();
    assertRefused("Host 5 is in vzone " + name, Harness.post("/vzone/add_hosts",
        Map.of("vzoneName", other, "hostIds", List.of("5"))));
    assertRefused("VDisk vdisk-app-02 is in vzone " + name, Harness.post("/vzone/add_vdisks",
        Map.of("vzoneName", other, "vdiskNames", List.of("vdisk-app-02"))));

    assertTrueValue(Harness.post("/vzone/remove_hosts", members));
    assertTrueValue(Harness.post("/vzone/remove_vdisks", members));
    vzone = Harness.get("/vzone/" + name + "/").body;
    // Both lists must be empty, and concatenating them gives "[][]".
    assertEquals("[][]", vzone.get("nodeIds").toString() + vzone.get("vdiskNames"));
    // Removing a host that is no longer a member is refused, not ignored.
    assertRefused("Host 5 is not in vzone " + name, Harness.post("/vzone/remove_hosts", members));
    assertRefused("Unknown vzone 'none'", Harness.post("/vzone/add_vdisks",
        Map.of("vzoneName", "none", "vdiskNames", List.of("vdisk-app-02"))));
    // Cleanup, without checking the replies.
    Harness.delete("/vzone/" + name);
    Harness.delete("/vzone/" + other);
  }
}
