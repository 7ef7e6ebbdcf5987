/*
 * Tests /hosts and /hardware_configuration through Harness on the seeded nodes 4, 5 and 6, reusing
 * the response helpers of DisksTest. The removal test builds a host 90 of its own by writing the
 * zeus configuration through ZooKeeper and storing a large disk usage through the arithmos bean,
 * then restores the saved node and disk lists in a finally block. Removal is refused first for the
 * node add in progress and then for lack of space, each bypassed by its own query flag. Other
 * tests flip a host's monitoring or metadata-store state and back, and check stats, alerts, health
 * counts and hardware layouts.
 */
package com.brimera.prism.services.appliance.configuration;

import static com.brimera.prism.services.appliance.configuration.DisksTest.assertRefused;
import static com.brimera.prism.services.appliance.configuration.DisksTest.assertTrueValue;
import static com.brimera.prism.services.appliance.configuration.DisksTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto.Type;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntity;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntityStat;
import com.brimera.arithmos.ifc.ArithmosTypeProto.TimeRangeStat;
import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.prism.service.ArithmosServiceImpl;
import com.brimera.standin.StandInCluster;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

import org.apache.zookeeper.ZooKeeper;
import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/**
 * /hosts and /hardware_configuration end to end: the nodes of the stand-in cluster configuration.
 * The seeded "add node 6" progress monitor is running, so a node add is in progress.
 */
class HostsTest {

  @Test
  void listsAndGetsHosts() throws Exception {
    // count=2 limits the page, while totalEntities still counts all three hosts of rackable unit
    // 10.
    Reply list = Harness.get("/hosts/?count=2&filterCriteria=rackable_unit_id==10"
        + "&sortCriteria=-node_name");
    assertEquals(3, list.body.get("metadata").get("totalEntities").getIntValue(), list.text);
    assertEquals(List.of("node-c", "node-b"), texts(list.body.get("entities"), "name"));

    JsonNode host = Harness.get("/hosts/4").body;
    assertEquals("ZM17BS000417", host.get("serial").getTextValue(), host.toString());
    assertEquals("A", host.get("position").get("name").getTextValue());
    assertEquals(List.of("BLK-13SM3500", "BX-3000", "rack 4, row B"), List.of(
        host.get("blockSerial").getTextValue(), host.get("blockModel").getTextValue(),
        host.get("blockLocation").getTextValue()));
    assertEquals("NORMAL", host.get("state").getTextValue());
    assertEquals("kNormalMode", host.get("metadataStoreStatus").getTextValue());
    // An unknown id gives a 500 with the exact message.
    assertRefused("Unknown node '99'", Harness.get("/hosts/99"));
  }

  @Test
  void editsWhatTheHostSets() throws Exception {
    // serviceVMId selects the host; the name, not sent, stays node-b.
    assertTrueValue(Harness.put("/hosts/",
        Map.of("serviceVMId", "5", "ipmiAddress", "10.0.5.9", "ipmiUsername", "ADMIN")));
    JsonNode host = Harness.get("/hosts/5").body;
    assertEquals("10.0.5.9", host.get("ipmiAddress").getTextValue(), host.toString());
    assertEquals("ADMIN", host.get("ipmiUsername").getTextValue());
    assertEquals("node-b", host.get("name").getTextValue());
    // Without serviceVMId the host is looked up as '0'.
    assertRefused("Unknown host '0'", Harness.put("/hosts/", Map.of("name", "x")));
  }

  @Test
  void marksAHostForRemovalUnlessANodeIsBeingAddedOrSpaceIsShort() throws Exception {
    // With no flags, the add in progress blocks removal before any space check.
    assertRefused("A node is being added to the cluster; remove host 4 once that is done",
        Harness.delete("/hosts/4"));

    // A host of this test's own, its disk holding more data than the other disks have room for.
    ZooKeeper zk = StandInCluster.start().zooKeeper();
    // Kept as config so the finally block can restore its node and disk lists.
    ConfigurationProto config = ConfigurationProto.parseFrom(
        zk.getData(StandInCluster.ZEUS_CONFIG_ZNODE, false, null));
    // Version -1 makes ZooKeeper write whatever the current version is; node 90 gets one disk,
    // 901, of 40000000000000 bytes.
    zk.setData(StandInCluster.ZEUS_CONFIG_ZNODE, config.toBuilder()
        .addNodeList(ConfigurationProto.Node.newBuilder().setServiceVmId(90))
        .addDiskList(ConfigurationProto.Disk.newBuilder().setDiskId(901).setServiceVmId(90)
            .setDiskSize(40_000_000_000_000L)).build().toByteArray(), -1);
    ArithmosServiceImpl arithmos = Harness.bean("arithmosService");
    // Disk 901 is recorded as using 30000000000000 bytes, more than the other disks have room for.
    arithmos.storeData(List.of(PersistEntity.newBuilder().setEntityId(ByteString.copyFromUtf8("901"))
        .addPersistEntityStatList(PersistEntityStat.newBuilder().setStatName("storage.usage_bytes")
            .setTimeRangeStat(TimeRangeStat.newBuilder().setSamplingIntervalSecs(30)
                .setStartTimeUsecs(1).addValueList(30_000_000_000_000L))).build()),
        Type.kDisk, "0005a1b2-c3d4-4e5f-8a9b-0c1d2e3f4a5b");
    try {
      // ignoreAddInProgress skips the add check, so the space check is what refuses.
      Reply space = Harness.delete("/hosts/90?ignoreAddInProgress=true");
      assertTrue(space.body.get("message").getTextValue().startsWith("Not enough space"), space.text);
      // With both checks bypassed the host is marked, in a state that also reports it not
      // detachable.
      assertTrueValue(Harness.delete("/hosts/90?ignoreAddInProgress=true&bypassSpaceChecks=true"));
      assertEquals("MARKED_FOR_REMOVAL_BUT_NOT_DETACHABLE",
          Harness.get("/hosts/90").body.get("state").getTextValue());
      assertRefused("Host 90 is already marked for removal",
          Harness.delete("/hosts/90?ignoreAddInProgress=true&bypassSpaceChecks=true"));
    } finally {
      // Rereads the current configuration and swaps back only the node and disk lists, keeping
      // other fields that changed meanwhile; runs even when an assertion fails.
      zk.setData(StandInCluster.ZEUS_CONFIG_ZNODE, ConfigurationProto.parseFrom(
          zk.getData(StandInCluster.ZEUS_CONFIG_ZNODE, false, null)).toBuilder()
          .clearNodeList().addAllNodeList(config.getNodeListList())
          .clearDiskList().addAllDiskList(config.getDiskListList()).build().toByteArray(), -1);
    }
  }

  @Test
  void turnsHostMonitoringOffAndOn() throws Exception {
    // Monitoring is switched off and back on, leaving host 6 as it started.
    assertTrueValue(Harness.post("/hosts/6/enable_monitoring", Map.of("value", false)));
    assertFalse(Harness.get("/hosts/6").body.get("monitored").getBooleanValue());
    assertTrueValue(Harness.post("/hosts/6/enable_monitoring", Map.of("value", true)));
    assertTrue(Harness.get("/hosts/6").body.get("monitored").getBooleanValue());
  }

  @Test
  void detachesAHostFromTheMetadataStoreAndEnablesItAgain() throws Exception {
    // Each transition is refused when repeated, and the test ends with host 6 back in kNormalMode.
    assertTrueValue(Harness.post("/hosts/6/detach_node_from_metadata_store", null));
    assertEquals("kDetached", Harness.get("/hosts/6").body.get("metadataStoreStatus").getTextValue());
    assertRefused("Host 6 is not in the metadata store",
        Harness.post("/hosts/6/detach_node_from_metadata_store", null));
    assertTrueValue(Harness.post("/hosts/6/enable_metadata_store", null));
    assertEquals("kNormalMode", Harness.get("/hosts/6").body.get("metadataStoreStatus").getTextValue());
    assertRefused("Host 6 is already in the metadata store",
        Harness.post("/hosts/6/enable_metadata_store", null));
  }

  @Test
  void readsTheLatestHostStats() throws Exception {
    JsonNode latest = Harness.get("/hosts/4/stats/?metrics=controller_num_iops").body
        .get("statsSpecificResponses").get(0);
    // The latest stat must equal the value in the host's own stats map, compared as text.
    assertEquals(Harness.get("/hosts/4").body.get("stats").get("controller_num_iops").asText(),
        latest.get("values").get(0).asText(), latest.toString());
  }

  @Test
  void listsTheAlertsAndEventsOfHosts() throws Exception {
    assertEquals(List.of("DiskFailed"),
        texts(Harness.get("/hosts/5/alerts").body.get("entities"), "alertTypeUuid"));
    assertTrue(texts(Harness.get("/hosts/alerts").body.get("entities"), "alertTypeUuid")
        .contains("DiskFailed"));
    assertTrue(texts(Harness.get("/hosts/4/events").body.get("entities"), "alertTypeUuid")
        .contains("NodeRebooted"));
    assertTrue(texts(Harness.get("/hosts/events").body.get("entities"), "alertTypeUuid")
        .contains("NodeRebooted"));
  }

  @Test
  void summarisesHostHealth() throws Exception {
    JsonNode all = Harness.get("/hosts/health_check_summary").body.get("healthSummary");
    // Across three hosts: 2 good, 1 warning; filtering on node-c leaves exactly the warning one.
    assertEquals(List.of(2, 1), List.of(all.get("GOOD").getIntValue(),
        all.get("WARNING").getIntValue()), all.toString());
    JsonNode nodeC = Harness.get("/hosts/health_check_summary?filterCriteria=node_name==node-c")
        .body.get("healthSummary");
    assertEquals(List.of(0, 1), List.of(nodeC.get("GOOD").getIntValue(),
        nodeC.get("WARNING").getIntValue()), nodeC.toString());
  }

  @Test
  void listsTheNodesHardwareLayouts() throws Exception {
    Reply reply = Harness.get("/hardware_configuration/");
    // One layout per node, in order 4, 5, 6; the first matches host 4's serial and block and
    // rackable unit 10.
    assertEquals(List.of("4", "5", "6"), texts(reply.body, "serviceVMId"), reply.text);
    JsonNode layout = reply.body.get(0);
    assertEquals("ZM17BS000417", layout.get("nodeSerial").getTextValue());
    assertEquals("BLK-13SM3500", layout.get("blockSerial").getTextValue());
    assertEquals(10, layout.get("rackableUnitId").getIntValue());
    // layoutJSON is a string holding JSON, so it is checked by substring.
    assertTrue(layout.get("layoutJSON").getTextValue().contains("\"node_position\": \"A\""));
  }
}
