package com.brimera.prism.services.cluster.administration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /clusters end to end: the local cluster as the stand-in arithmos reads it from zeus. */
class ClustersTest {

  /**
   * The same uuid as ClusterAdministrationTest's CLUSTER_UUID.
   */
  static final String UUID = "0005a1b2-c3d4-4e5f-8a9b-0c1d2e3f4a5b";

  @Test
  void listsAndGetsTheCluster() throws Exception {
    // filterCriteria num_nodes=ge=3 keeps clusters with at least three nodes, and sortCriteria
    // takes a signed field name. The one cluster matches.
    Reply list = Harness.get("/clusters/?count=5&filterCriteria=num_nodes=ge=3&sortCriteria=-cluster_name");
    assertEquals(200, list.status, list.toString());
    assertEquals(1, list.body.get("metadata").get("totalEntities").getIntValue());
    JsonNode cluster = list.body.get("entities").get(0);
    assertEquals("demo-cluster", cluster.get("name").getTextValue());
    assertEquals(3, cluster.get("numNodes").getIntValue());

    // A name filter that matches nothing still answers with an empty entities array.
    Reply none = Harness.get("/clusters/?filterCriteria=cluster_name==other");
    assertEquals(0, none.body.get("entities").size(), none.text);

    Reply one = Harness.get("/clusters/" + UUID);
    assertEquals(UUID, one.body.get("clusterUuid").getTextValue(), one.text);
    assertEquals("UTC", one.body.get("timezone").getTextValue());
  }

  @Test
  void readsTheClusterStatsOverATimeRangeAndTheLatest() throws Exception {
    // Current time in microseconds, the unit of the range parameters.
    long now = System.currentTimeMillis() * 1000;
    Reply range = Harness.get("/clusters/" + UUID + "/stats/?metrics=controller_num_iops"
        + "&startTimeInUsecs=1&endTimeInUsecs=" + now + "&intervalInSecs=60");
    JsonNode series = range.body.get("statsSpecificResponses").get(0);
    assertTrue(series.get("successful").getBooleanValue(), range.text);
    assertEquals(60, series.get("intervalInSecs").getIntValue());
    assertEquals(5, series.get("values").size());

    // The latest value of the metric, as text in the cluster's stats map.
    String latest = Harness.get("/clusters/" + UUID).body.get("stats").get("controller_num_iops")
        .getTextValue();
    // Without a time range, the stats call returns the latest value. An unknown metric gets its
    // own unsuccessful entry instead of failing the whole request.
    Reply now1 = Harness.get("/clusters/" + UUID + "/stats/?metrics=controller_num_iops&metrics=no_such");
    JsonNode stats = now1.body.get("statsSpecificResponses");
    assertEquals(latest, stats.get(0).get("values").get(0).asText(), now1.text);
    assertEquals(false, stats.get(1).get("successful").getBooleanValue());
  }

  @Test
  void listsTheClusterEventsAndAlerts() throws Exception {
    Reply events = Harness.get("/clusters/" + UUID + "/events");
    assertEquals(200, events.status, events.toString());
    // Matches the alert type uuids on the raw reply text.
    assertTrue(events.text.contains("\"alertTypeUuid\":\"LicenseApplied\""), events.text);
    Reply alerts = Harness.get("/clusters/alerts");
    assertTrue(alerts.text.contains("\"alertTypeUuid\":\"VmCpuHigh\""), alerts.text);
  }

  @Test
  void refusesAnUnknownCluster() throws Exception {
    Reply reply = Harness.get("/clusters/no-such-cluster");
    assertEquals(500, reply.status);
    assertEquals("Unknown cluster 'no-such-cluster'", reply.body.get("message").getTextValue());
  }
}
