package com.brimera.prism.services.cluster.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.about.About;
import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** /cluster end to end: the cluster's details, settings and commands on the stand-in cluster. */
class ClusterAdministrationTest {

  private static final String CLUSTER_UUID = "0005a1b2-c3d4-4e5f-8a9b-0c1d2e3f4a5b";

  /**
   * Passes the whole reply as the failure message, so a wrong status shows the body.
   */
  static void assertOk(Reply reply) {
    assertEquals(200, reply.status, reply.toString());
  }

  /** A refusal: HTTP 500 whose message holds text. */
  static void assertRefused(Reply reply, String text) {
    // Refusals come back as HTTP 500 with a JSON message. The message is checked by substring, so
    // callers need only a stable part of the wording.
    assertEquals(500, reply.status, reply.toString());
    assertTrue(reply.body.get("message").getTextValue().contains(text), reply.text);
  }

  private static List<String> texts(JsonNode array) {
    List<String> texts = new ArrayList<>();
    // Items that are not text add null, since getTextValue gives null for them.
    array.forEach(item -> texts.add(item.getTextValue()));
    return texts;
  }

  @Test
  void reportsTheBuildInformation() throws Exception {
    Reply version = Harness.get("/cluster/version/");
    assertOk(version);
    // Both fields must match About, the build information compiled into the test classpath.
    assertEquals(About.VERSION, version.body.get("version").getTextValue());
    assertEquals(About.COMMIT_ID, version.body.get("commitId").getTextValue());
  }

  @Test
  void showsAndEditsTheClusterDetails() throws Exception {
    Reply cluster = Harness.get("/cluster/");
    assertOk(cluster);
    assertEquals(CLUSTER_UUID, cluster.body.get("clusterUuid").getTextValue());
    // Three nodes, a count that the redundancy checks below depend on.
    assertEquals(3, cluster.body.get("numNodes").getIntValue());
    assertEquals("BX-3000", cluster.body.get("rackableUnits").get(0).get("model").getTextValue());
    assertEquals("[\"BLK-13SM3500\"]", cluster.body.get("blockSerials").toString());
    assertEquals(About.VERSION, cluster.body.get("version").getTextValue());

    // A partial PUT: only the named settings change, as the unchanged uuid below confirms.
    assertOk(Harness.put("/cluster/", Map.of("supportVerbosityType", "ALL",
        "fingerprintContentCachePercentage", 55)));
    cluster = Harness.get("/cluster/");
    assertEquals("ALL", cluster.body.get("supportVerbosityType").getTextValue());
    assertEquals(55, cluster.body.get("fingerprintContentCachePercentage").getIntValue());
    assertEquals(CLUSTER_UUID, cluster.body.get("clusterUuid").getTextValue());

    // 101 is one past the allowed 1 to 100 range.
    assertRefused(Harness.put("/cluster/", Map.of("fingerprintContentCachePercentage", 101)),
        "1 to 100 percent");
    // Cluster names may hold only certain characters, and the space and ! put this one outside
    // them.
    assertRefused(Harness.put("/cluster/", Map.of("name", "bad name!")), "may hold only");
    // Leaves the settings at BASIC_COREDUMP and 40 rather than at the values set above.
    assertOk(Harness.put("/cluster/", Map.of("supportVerbosityType", "BASIC_COREDUMP",
        "fingerprintContentCachePercentage", 40)));
  }

  @Test
  void searchesTheClusterEntities() throws Exception {
    // searchString matches part of a name, here demo-clu of demo-cluster, and entityTypes limits
    // results to clusters.
    Reply found = Harness.get("/cluster/search/?searchString=demo-clu&entityTypes=cluster");
    assertOk(found);
    assertEquals(1, found.body.size(), found.text);
    assertEquals(CLUSTER_UUID, found.body.get(0).get("id").getTextValue());
  }

  @Test
  void readsTheClusterStats() throws Exception {
    Reply stats = Harness.get("/cluster/stats/?metrics=hypervisor_cpu_usage_ppm");
    assertOk(stats);
    JsonNode metric = stats.body.get("statsSpecificResponses").get(0);
    assertTrue(metric.get("successful").getBooleanValue(), stats.text);
    assertEquals(258198, metric.get("values").get(0).getLongValue());
  }

  @Test
  void opensAndClosesRemoteSupport() throws Exception {
    // The duration of 120 is echoed back as given, under enable.
    assertOk(Harness.put("/cluster/remote_support", Map.of("enabled", true, "duration", 120)));
    JsonNode enable = Harness.get("/cluster/remote_support").body.get("enable");
    assertTrue(enable.get("enabled").getBooleanValue());
    assertEquals(120, enable.get("duration").getLongValue());
    // A negative duration is refused.
    assertRefused(Harness.put("/cluster/remote_support", Map.of("enabled", true, "duration", -1)),
        "Invalid remote support");
    // Closing sends enabled false with a duration of 0.
    assertOk(Harness.put("/cluster/remote_support", Map.of("enabled", false, "duration", 0)));
    assertFalse(Harness.get("/cluster/remote_support").body.get("enable").get("enabled")
        .getBooleanValue());
  }

  /**
   * Each row names a list endpoint, three valid entries and one entry that must be refused: a bare
   * address for nfs_whitelist, a host name for name_servers, and a name with ! for ntp_servers.
   */
  @ParameterizedTest
  @CsvSource({
      "nfs_whitelist, 10.20.0.0/255.255.0.0, 10.21.0.0/16, 10.22.0.0/255.255.0.0, 10.23.0.0",
      "name_servers, 10.20.0.53, 10.21.0.53, fd00::53, ns.example",
      "ntp_servers, 10.20.0.123, ntp1.example, ntp2.example, ntp_bad!",
  })
  void addsAndRemovesListEntries(String list, String one, String two, String three, String invalid)
      throws Exception {
    String path = "/cluster/" + list;
    // A single entry goes in as {"value": ...}, and a batch goes in as a bare array to add_list.
    assertOk(Harness.post(path, Map.of("value", one)));
    assertOk(Harness.post(path + "/add_list", List.of(two, three)));
    // containsAll is used because the list may also hold seeded entries.
    assertTrue(texts(Harness.get(path).body).containsAll(List.of(one, two, three)));

    // Adding an entry that is already present is refused.
    assertRefused(Harness.post(path, Map.of("value", one)), "already configured");
    assertRefused(Harness.post(path + "/add_list", List.of(invalid)), "Invalid");

    // A single entry is removed through its path, and a batch through remove_list.
    assertOk(Harness.delete(path + "/" + one));
    assertOk(Harness.post(path + "/remove_list", List.of(two, three)));
    List<String> left = texts(Harness.get(path).body);
    assertFalse(left.contains(one) || left.contains(two) || left.contains(three), left.toString());
    // Once removed, deleting the entry again is refused as not configured.
    assertRefused(Harness.delete(path + "/" + one), "not configured");
  }

  @Test
  void editsAndDeletesRackableUnits() throws Exception {
    // Unit 10 holds nodes 4, 5 and 6 in that order, with position A first.
    JsonNode unit = Harness.get("/cluster/rackable_units/10").body;
    assertEquals(List.of(4, 5, 6), List.of(unit.get("nodes").get(0).getIntValue(),
        unit.get("nodes").get(1).getIntValue(), unit.get("nodes").get(2).getIntValue()));
    assertEquals("A", unit.get("positions").get(0).getTextValue());

    // Only location is sent, and the model in the reply shows the other fields are kept.
    Reply updated = Harness.put("/cluster/rackable_units", Map.of("id", 10, "location", "rack 9"));
    assertOk(updated);
    assertEquals("rack 9", updated.body.get("location").getTextValue());
    assertEquals("BX-3000", updated.body.get("model").getTextValue());
    // Unit 10 is expected first in the list.
    assertEquals("rack 9", Harness.get("/cluster/rackable_units").body.get(0).get("location")
        .getTextValue());

    // A unit that holds nodes cannot be deleted. Unit 11 holds none, so it can be, and afterwards
    // both get and update fail for id 11.
    assertRefused(Harness.delete("/cluster/rackable_units/10"), "still holds nodes");
    assertOk(Harness.delete("/cluster/rackable_units/11"));
    assertRefused(Harness.get("/cluster/rackable_units/11"), "Failed to find rackable unit");
    assertRefused(Harness.put("/cluster/rackable_units", Map.of("id", 11, "location", "x")),
        "No rackable unit with id 11");
  }

  @Test
  void raisesTheRedundancyFactorOnlyAsFarAsTheNodesAllow() throws Exception {
    JsonNode state = Harness.get("/cluster/redundancy_state").body;
    // Factor 2, with the Cassandra prepare step reported as done.
    assertEquals(2, state.get("currentRedundancyFactor").getIntValue());
    assertTrue(state.get("redundancyStatus").get("kCassandraPrepareDone").getBooleanValue());

    // Factor 3 would need 5 nodes, and the cluster has 3.
    assertRefused(Harness.put("/cluster/redundancy_state", Map.of("desiredRedundancyFactor", 3)),
        "needs at least 5 nodes");
    // Only 2 and 3 are accepted.
    assertRefused(Harness.put("/cluster/redundancy_state", Map.of("desiredRedundancyFactor", 1)),
        "must be 2 or 3");
    // Asking for the current factor succeeds, and it is echoed back as the desired factor.
    Reply same = Harness.put("/cluster/redundancy_state", Map.of("desiredRedundancyFactor", 2));
    assertOk(same);
    assertEquals(2, same.body.get("desiredRedundancyFactor").getIntValue());
  }

  @Test
  void reportsTheDomainFaultTolerance() throws Exception {
    Reply all = Harness.get("/cluster/domain_fault_tolerance_status/");
    assertOk(all);
    // Two entries; the node and rackable unit domains are read one at a time below.
    assertEquals(2, all.body.size());
    // The path takes the domain type in lower case here and in upper case below.
    JsonNode node = Harness.get("/cluster/domain_fault_tolerance_status/node").body;
    assertEquals("NODE", node.get("domainType").getTextValue());
    // ZooKeeper tolerates one node failure, while extent groups tolerate no rackable unit failure.
    assertEquals(1, node.get("componentFaultToleranceStatus").get("ZOOKEEPER")
        .get("numberOfFailuresTolerable").getIntValue());
    JsonNode unit = Harness.get("/cluster/domain_fault_tolerance_status/RACKABLE_UNIT").body;
    assertEquals(0, unit.get("componentFaultToleranceStatus").get("EXTENT_GROUPS")
        .get("numberOfFailuresTolerable").getIntValue());
  }

  @Test
  void runsACommandOnThisNode() throws Exception {
    Reply echo = Harness.post("/cluster/execute_command",
        Map.of("command", "sh", "arguments", List.of("-c", "echo out; echo err >&2; exit 3")));
    assertOk(echo);
    assertEquals("out\n", echo.body.get("stdOut").getTextValue());
    assertEquals("err\n", echo.body.get("stdErr").getTextValue());
    assertEquals(3, echo.body.get("returnCode").getIntValue());

    // timeoutInSecs 1 stops the 10 second sleep, and the run is refused.
    assertRefused(Harness.post("/cluster/execute_command",
        Map.of("command", "sleep", "arguments", List.of("10"), "timeoutInSecs", 1)),
        "did not finish within 1 seconds");
    // The call passes the viewer's name as its password, and execute_command is forbidden to
    // viewers.
    String viewer = Harness.newViewer();
    assertEquals(403, Harness.call("POST", "/cluster/execute_command", Map.of("command", "true"),
        viewer, viewer).status);
  }

  @Test
  void joinsAndLeavesAWindowsDomain() throws Exception {
    // The domain is the part of username after @, here corp.example.
    Map<String, Object> join = Map.of("username", "admin@corp.example", "password", "secret",
        "joined", true);
    Reply joined = Harness.put("/cluster/cluster_domain", join);
    assertOk(joined);
    assertEquals("Joined the cluster to the domain corp.example",
        joined.body.get("value").getTextValue());
    // Joining a second time is refused.
    assertRefused(Harness.put("/cluster/cluster_domain", join), "already joined");
    assertEquals("corp.example", Harness.get("/cluster/").body.get("domain").getTextValue());

    Reply left = Harness.put("/cluster/cluster_domain", Map.of("username", "admin@corp.example",
        "password", "secret", "joined", false));
    assertOk(left);
    assertTrue(left.body.get("value").getTextValue().startsWith("Unjoined"), left.text);
    // Leaving sets the cluster's domain to JSON null.
    assertTrue(Harness.get("/cluster/").body.get("domain").isNull());
  }
}
