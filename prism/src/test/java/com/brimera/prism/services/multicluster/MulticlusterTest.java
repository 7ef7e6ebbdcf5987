/*
 * Tests registering clusters, the data they push and proxying to them, with this same server
 * acting as the remote cluster over localhost. loopback builds connection details aimed at the
 * harness port with admin credentials, and register stores them under a fresh id. send posts a
 * protobuf ClusterDataIncrement with Basic auth as a user holding only ROLE_INTER_CLUSTER. The
 * test reads the effects back through /clusters stats, /alerts, the data-state endpoint and
 * ZooKeeper. Ids come from unique, so tests share the server without clashing.
 */
package com.brimera.prism.services.multicluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.alerts.Alert.AlertProto;
import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto.Type;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntities;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntity;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntityStat;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntityType;
import com.brimera.arithmos.ifc.ArithmosTypeProto.TimeRangeStat;
import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.prism.cluster.protobuf.ClusterDataTransferProto.AlertsData;
import com.brimera.prism.cluster.protobuf.ClusterDataTransferProto.ClusterDataIncrement;
import com.brimera.prism.cluster.protobuf.ClusterDataTransferProto.ZeusData;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterDataState;
import com.brimera.standin.StandInCluster;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.google.protobuf.ByteString;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/**
 * /multicluster, /multicluster/data and /cluster_proxy end to end. The remote cluster is this
 * same prism, reached over loopback.
 */
class MulticlusterTest {

  /**
   * The local cluster's UUID; add_to_multicluster stores this cluster's state under it.
   */
  private static final String LOCAL_UUID = "0005a1b2-c3d4-4e5f-8a9b-0c1d2e3f4a5b";

  /**
   * The nanoTime suffix keeps ids, user names and deliberately unknown ids distinct from each
   * other.
   */
  private static String unique(String prefix) {
    return prefix + System.nanoTime();
  }

  /** How to reach this prism as admin. */
  private static Map<String, Object> loopback(String name) throws Exception {
    // localhost with the harness's own port, so every call to the registered cluster comes back to
    // this server.
    return Map.of("clusterName", name, "ipAddresses",
        List.of("localhost:" + Harness.uri("/").getPort()), "username", Harness.ADMIN,
        "password", Harness.ADMIN_PASSWORD);
  }

  /** Registers a cluster reached over loopback; returns its id. */
  private static String register() throws Exception {
    String id = unique("mc-");
    // The id travels in the path; the body carries only clusterDetails.
    Reply added = Harness.post("/multicluster/cluster_external_state/" + id,
        Map.of("clusterDetails", loopback(id)));
    assertEquals(200, added.status, added.toString());
    return id;
  }

  private static String state(String id) {
    return "/multicluster/cluster_external_state/" + id;
  }

  @Test
  void addsGetsListsAndDeletesExternalState() throws Exception {
    String id = unique("mc-");
    Reply added = Harness.post(state(id), Map.of("clusterDetails", loopback("one"),
        "clusterTimestampUsecs", 5, "filters", List.of(Map.of("entityType", "VM",
            "statName", "cpu"))));
    assertEquals(200, added.status, added.toString());
    assertEquals(id, added.body.get("clusterUuid").getTextValue());
    // filterId is built from entityType and statName: VM and cpu give filter_VM_cpu.
    assertEquals("filter_VM_cpu", added.body.get("filters").get(0).get("filterId").getTextValue());
    // A second POST to a registered id fails even with different details.
    assertEquals(500, Harness.post(state(id), Map.of("clusterDetails", loopback("two"))).status);

    JsonNode got = Harness.get(state(id)).body;
    assertEquals("one", got.get("clusterDetails").get("clusterName").getTextValue());
    assertEquals(5, got.get("clusterTimestampUsecs").getLongValue());
    assertEquals("VM", got.get("filters").get(0).get("entityType").getTextValue());
    boolean listed = false;
    // listed is ORed over all entries, so it is true if any entry has this id.
    for (JsonNode each : Harness.get("/multicluster/cluster_external_state/").body) {
      listed |= each.get("clusterUuid").getTextValue().equals(id);
    }
    assertTrue(listed);

    JsonNode data = Harness.get("/multicluster/cluster_data_state/" + id).body;
    assertEquals(id, data.get("clusterUuid").getTextValue());
    // Registering also created a data state with a positive registration time.
    assertTrue(data.get("clusterRegisterTimeUsecs").getLongValue() > 0);

    assertTrue(Harness.delete(state(id)).body.get("value").getBooleanValue());
    // A second delete answers false instead of failing.
    assertFalse(Harness.delete(state(id)).body.get("value").getBooleanValue());
    Reply gone = Harness.get(state(id));
    assertEquals(500, gone.status);
    assertEquals("No cluster with id " + id + " is registered",
        gone.body.get("message").getTextValue());
    // Deleting the external state also removed the data state.
    assertEquals(500, Harness.get("/multicluster/cluster_data_state/" + id).status);
  }

  @Test
  void replacesAndReadsTheDetails() throws Exception {
    String id = register();
    Reply put = Harness.put(state(id) + "/details", Map.of("clusterName", "renamed",
        "ipAddresses", List.of("10.0.0.9"), "multicluster", true));
    assertEquals(200, put.status, put.toString());
    JsonNode details = Harness.get(state(id) + "/details").body;
    assertEquals("renamed", details.get("clusterName").getTextValue());
    assertEquals("[\"10.0.0.9\"]", details.get("ipAddresses").toString());
    assertTrue(details.get("multicluster").getBooleanValue());
    assertTrue(details.get("username").isNull());
    // Replacing the details of an unregistered id fails.
    assertEquals(500, Harness.put(state(unique("none-")) + "/details", Map.of()).status);
  }

  @Test
  void addsThisClusterToAMulticlusterAndRemovesIt() throws Exception {
    // loopback names the hub, which is this same server, so this cluster ends up registered here
    // under LOCAL_UUID.
    Reply added = Harness.post("/multicluster/add_to_multicluster", loopback("hub"));
    assertEquals(200, added.status, added.toString());
    JsonNode self = Harness.get(state(LOCAL_UUID)).body.get("clusterDetails");
    assertEquals("demo-cluster", self.get("clusterName").getTextValue());
    assertEquals("[\"127.0.0.1\"]", self.get("ipAddresses").toString());
    assertFalse(self.get("multicluster").getBooleanValue());
    assertEquals(Harness.ADMIN, self.get("username").getTextValue());

    String remove = "/multicluster/remove_from_multicluster";
    assertEquals(200, Harness.post(remove, loopback("hub")).status);
    // Removal deletes the state kept under LOCAL_UUID, so a second removal reports the cluster is
    // not in the hub.
    assertEquals(500, Harness.get(state(LOCAL_UUID)).status);
    assertEquals("This cluster is not in the multicluster hub",
        Harness.post(remove, loopback("hub")).body.get("message").getTextValue());

    Map<String, Object> wrongPassword = new HashMap<>(loopback("hub"));
    wrongPassword.put("password", "wrong");
    Reply refused = Harness.post("/multicluster/add_to_multicluster", wrongPassword);
    // The hub is called with the given password; a wrong one surfaces the hub's 401 in the
    // message.
    assertTrue(refused.body.get("message").getTextValue().startsWith("Cluster hub answered 401"));
  }

  /** Pushes an increment as user; returns the answer. */
  private static HttpResponse<byte[]> send(String id, ClusterDataIncrement increment, String user,
                                           String password) throws Exception {
    // A raw HttpClient rather than Harness, since request and answer are protobuf bytes; Basic
    // auth is base64 of user:password.
    return HttpClient.newHttpClient().send(HttpRequest.newBuilder(
            Harness.uri("/multicluster/data/send_data/" + id))
        .header("Content-Type", "application/x-protobuf")
        .header("Accept", "application/x-protobuf")
        .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(
            (user + ":" + password).getBytes(StandardCharsets.UTF_8)))
        .POST(HttpRequest.BodyPublishers.ofByteArray(increment.toByteArray())).build(),
        HttpResponse.BodyHandlers.ofByteArray());
  }

  private static String sender() throws Exception {
    String name = unique("sender");
    // The new user gets password pw and only ROLE_INTER_CLUSTER, the role the push endpoint is
    // tested against.
    assertEquals(200, Harness.post("/users/", Map.of("profile", Map.of("username", name,
        "password", "pw"))).status);
    assertEquals(200,
        Harness.put("/users/" + name + "/roles", List.of("ROLE_INTER_CLUSTER")).status);
    return name;
  }

  @Test
  void keepsPushedStatsAlertsAndConfiguration() throws Exception {
    String id = register();
    String sender = sender();
    // Microseconds; this one value is the alert timestamp and both ends of the alert query, so the
    // lookup finds exactly this alert.
    long time = System.currentTimeMillis() * 1000 + 7;
    // The entity id is the registered cluster id, so the stats are filed under that cluster.
    PersistEntity entity = PersistEntity.newBuilder().setEntityId(ByteString.copyFromUtf8(id))
        .addPersistEntityStatList(PersistEntityStat.newBuilder()
            .setStatName("hypervisor_cpu_usage_ppm")
            .setTimeRangeStat(TimeRangeStat.newBuilder().setStartTimeUsecs(time - 60000000)
                .setSamplingIntervalSecs(30).addValueList(120).addValueList(345))).build();
    HttpResponse<byte[]> stats = send(id, ClusterDataIncrement.newBuilder().setArithmosData(
        PersistEntities.newBuilder().addPersistEntityType(PersistEntityType.newBuilder()
            .setEntityType(Type.kCluster).addPersistEntityList(entity))).build(), sender, "pw");
    assertEquals(200, stats.statusCode());
    // The answer is the updated ClusterDataState in protobuf form.
    assertTrue(ClusterDataState.parseFrom(stats.body()).getLastArithmosDataTransferredUsecs() > 0);
    JsonNode latest = Harness.get("/clusters/" + id + "/stats/?metrics=hypervisor_cpu_usage_ppm")
        .body.get("statsSpecificResponses").get(0);
    // Only the latest value is expected, as text at index 0.
    assertEquals("345", latest.get("values").get(0).asText(), latest.toString());

    AlertProto alert = AlertProto.newBuilder().setAlertId(AlertProto.AlertIdProto.newBuilder()
        .setTimestampUsecs(time).setServiceVmId(7)).setSeverity(AlertProto.Severity.kWarning)
        .setMessage("pushed").build();
    // The kept alert's id joins timestamp, service VM id and cluster id: time:7:id.
    HttpResponse<byte[]> sent = send(id, ClusterDataIncrement.newBuilder().setClusterUuid(id)
        .setClusterTimestampUsecs(time).setAlertsData(AlertsData.newBuilder().addAlertList(alert))
        .build(), sender, "pw");
    assertEquals(200, sent.statusCode());
    ClusterDataState state = ClusterDataState.parseFrom(sent.body());
    // The increment's cluster timestamp is recorded as the alerts transfer time.
    assertEquals(time, state.getLastAlertsDataTransferredUsecs());
    assertTrue(state.getClusterDataAvailable());
    assertEquals(time, Harness.get("/multicluster/cluster_data_state/" + id).body
        .get("lastAlertsDataTransferredUsecs").getLongValue());
    // A window from time to time selects only the pushed alert.
    String pushed = "/alerts/?startTimeInUsecs=" + time + "&endTimeInUsecs=" + time;
    JsonNode kept = Harness.get(pushed).body.get("entities").get(0);
    assertEquals(time + ":7:" + id, kept.get("id").getTextValue());
    assertFalse(kept.get("resolved").getBooleanValue());
    // An alert sent again updates the one kept.
    assertEquals(200, send(id, ClusterDataIncrement.newBuilder().setAlertsData(AlertsData
        .newBuilder().addAlertList(alert.toBuilder().setResolved(true))).build(), sender, "pw")
        .statusCode());
    assertTrue(Harness.get(pushed).body.get("entities").get(0).get("resolved").getBooleanValue());

    ConfigurationProto config = ConfigurationProto.newBuilder().setClusterName("member")
        .setClusterUuid(id).build();
    for (String name : List.of("member", "member-renamed")) {
      config = config.toBuilder().setClusterName(name).build();
      assertEquals(200, send(id, ClusterDataIncrement.newBuilder().setZeusData(
          ZeusData.newBuilder().setZeusConfig(config)).build(), sender, "pw").statusCode());
    }
    // Two configs are pushed in turn, and ZooKeeper, read directly, holds only the last one under
    // the multicluster path keyed by cluster id.
    assertEquals(config, ConfigurationProto.parseFrom(StandInCluster.start().zooKeeper()
        .getData("/appliance/logical/prism/multicluster/zeus_config/" + id, false, null)));

    // Pushing for an unregistered id fails with 500.
    assertEquals(500, send(unique("none-"), ClusterDataIncrement.newBuilder().setAlertsData(
        AlertsData.newBuilder().addAlertList(alert)).build(), sender, "pw").statusCode());
    // Admin lacks the inter-cluster role, so the push is refused with 403 despite valid
    // credentials.
    assertEquals(403, send(id, ClusterDataIncrement.getDefaultInstance(), Harness.ADMIN,
        Harness.ADMIN_PASSWORD).statusCode());
  }

  @Test
  void proxiesRequestsToARegisteredCluster() throws Exception {
    String id = register();
    // proxyPath comes last, so the remote path is simply appended.
    String proxy = "/cluster_proxy/?proxyClusterUuid=" + id + "&proxyPath=";
    Reply got = Harness.get(proxy + "/multicluster/cluster_external_state/" + id);
    assertEquals(200, got.status, got.toString());
    assertEquals(id, got.body.get("clusterUuid").getTextValue());

    String user = unique("proxied");
    Reply posted = Harness.post(proxy + "/users/", Map.of("profile", Map.of("username", user,
        "password", "pw")));
    assertEquals(200, posted.status, posted.toString());
    // The proxied POST created the user on this same server, so it is readable directly.
    assertEquals(user, Harness.get("/users/" + user).body.get("profile").get("username")
        .getTextValue());

    // count=1 follows the proxied path, and the reply must hold exactly one alert entity.
    Reply alerts = Harness.get(proxy + "/alerts/&count=1");
    assertEquals(1, alerts.body.get("entities").size(), alerts.toString());
    // An unknown proxyClusterUuid fails with 500.
    assertEquals(500, Harness.get("/cluster_proxy/?proxyClusterUuid=" + unique("none-")
        + "&proxyPath=/users/").status);
  }
}
