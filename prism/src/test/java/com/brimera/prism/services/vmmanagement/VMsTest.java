/*
 * Queries the /vms endpoints over HTTP and checks them against the seeded VMs, disks, stats,
 * alerts and events: listing with filter, sort and count, single reads, stats over a range and
 * latest, virtual disks, unprotected VMs, health summaries and error replies. The unprotected-VM
 * test also writes state directly, storing an entity through the arithmos service bean and running
 * the protection-domain command beans by init then execute, so those commands and the HTTP listing
 * must see the same data. texts is the shared helper that pulls one text field from each element
 * of a JSON array.
 */
package com.brimera.prism.services.vmmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto.Type;
import com.brimera.arithmos.ifc.ArithmosTypeProto.PersistEntity;
import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.prism.commands.dr.AddEntitiesToPd;
import com.brimera.prism.commands.dr.AddProtectionDomain;
import com.brimera.prism.commands.dr.MarkPdForRemoval;
import com.brimera.prism.dto.dr.AddVMsToPdRequestDTO;
import com.brimera.prism.service.ArithmosServiceImpl;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /vms end to end, against the VMs seeded in the stand-in arithmos. */
class VMsTest {

  /**
   * Id of the seeded VM web-01, read by several tests here.
   */
  static final String WEB_01 = "5f1c0a2e-7d3b-4c1a-9e00-000000000101";

  /**
   * Keeps array order; VirtualDisksTest reuses it.
   */
  static List<String> texts(JsonNode items, String field) {
    List<String> texts = new ArrayList<>();
    for (JsonNode item : items) {
      texts.add(item.get(field).getTextValue());
    }
    return texts;
  }

  @Test
  void listsVMsWithAFilterASortAndACount() throws Exception {
    // Conditions joined by ';' must all hold; the leading '-' sorts by vm_name descending; count
    // caps the page at two entities.
    Reply reply = Harness.get("/vms/?count=2&sortCriteria=-vm_name"
        + "&filterCriteria=power_state==on;controller_vm!=true");
    assertEquals(200, reply.status, reply.toString());
    // totalEntities counts all six matches, not just the two returned.
    assertEquals(6, reply.body.get("metadata").get("totalEntities").getIntValue());
    assertEquals(List.of("web-02", "web-01"), texts(reply.body.get("entities"), "vmName"));
  }

  @Test
  void getsAVM() throws Exception {
    JsonNode vm = Harness.get("/vms/" + WEB_01).body;
    assertEquals("web-01", vm.get("vmName").getTextValue(), vm.toString());
    assertEquals("4", vm.get("hostId").getTextValue());
    assertEquals(4, vm.get("numVCpus").getIntValue());
    // Stats map values come back as text.
    assertEquals("90", vm.get("stats").get("check.score").getTextValue());
  }

  @Test
  void readsVMStatsOverATimeRangeAndTheLatest() throws Exception {
    // Milliseconds times 1000 gives the microseconds the stats query takes.
    long now = System.currentTimeMillis() * 1000;
    JsonNode range = Harness.get("/vms/" + WEB_01 + "/stats/?metrics=controller_num_iops"
        + "&startTimeInUsecs=1&endTimeInUsecs=" + now).body.get("statsSpecificResponses").get(0);
    // Starting at 1 and ending now spans every seeded sample: ten values at a 30-second interval.
    assertEquals(10, range.get("values").size(), range.toString());
    assertEquals(30, range.get("intervalInSecs").getIntValue());

    // With no time range the reply holds only the latest value, which must equal the one in the
    // VM's own stats map.
    JsonNode latest = Harness.get("/vms/" + WEB_01 + "/stats/?metrics=hypervisor_cpu_usage_ppm")
        .body.get("statsSpecificResponses").get(0);
    assertEquals(Harness.get("/vms/" + WEB_01).body.get("stats").get("hypervisor_cpu_usage_ppm")
        .getTextValue(), latest.get("values").get(0).asText(), latest.toString());
  }

  @Test
  void listsTheVDisksAndVirtualDisksOfAVM() throws Exception {
    Reply vdisks = Harness.get("/vms/" + WEB_01 + "/vdisks");
    assertEquals(List.of("vdisk-web-01", "vdisk-web-01-1"), texts(vdisks.body, "name"), vdisks.text);
    // 53687091200 bytes is 50 × 1024³, or 50 GiB.
    assertEquals(53687091200L, vdisks.body.get(0).get("maxCapacityBytes").getLongValue());

    // Sorted by capacity descending, so the -1 disk, listed second above, comes first here.
    Reply disks = Harness.get("/vms/" + WEB_01 + "/virtual_disks?sortCriteria=-disk_capacity_in_bytes");
    assertEquals(List.of("/default-container/web-01/vdisk-web-01-1.img",
        "/default-container/web-01/vdisk-web-01.img"),
        texts(disks.body.get("entities"), "brimeraNFSFilePath"), disks.text);
  }

  @Test
  void listsTheVMsNoProtectionDomainHoldsLeavingOutControllerVMs() throws Exception {
    // A VM another cluster sent in (it has no host here) is not this cluster's to protect.
    ArithmosServiceImpl arithmos = Harness.bean("arithmosService");
    // Stores a VM entity holding only an id under the cluster name other-cluster.
    arithmos.storeData(List.of(PersistEntity.newBuilder()
        .setEntityId(ByteString.copyFromUtf8("foreign-vm")).build()), Type.kVM, "other-cluster");
    assertFalse(texts(Harness.get("/vms/unprotected_vms").body, "vmId").contains("foreign-vm"));
    List<String> unprotected = texts(Harness.get("/vms/unprotected_vms").body, "vmName");
    assertTrue(unprotected.contains("test-01") && !unprotected.contains("cvm-a"), unprotected.toString());
    // hostIds=4 keeps only VMs on host 4, so the distinct hostIds collapse to the single value 4.
    JsonNode onHost4 = Harness.get("/vms/unprotected_vms?hostIds=4").body;
    assertTrue(texts(onHost4, "vmName").contains("test-01"));
    assertEquals(List.of("4"), texts(onHost4, "hostId").stream().distinct().collect(Collectors.toList()));

    // Protected in a new protection domain, a VM is no longer listed; once that domain is marked
    // for removal, it is again.
    String vm = unprotected.stream().filter(name -> !name.equals("test-01")).findFirst().get();
    String pd = "vms-test-" + System.nanoTime();
    // Each command is a bean that needs init or setParameter before execute.
    AddProtectionDomain add = Harness.bean("addProtectionDomain");
    add.init(pd);
    add.execute();
    AddVMsToPdRequestDTO vms = new AddVMsToPdRequestDTO();
    vms.setNames(List.of(vm));
    AddEntitiesToPd protect = Harness.bean("addEntitiesToPd");
    protect.init(pd, vms);
    protect.execute();
    assertFalse(texts(Harness.get("/vms/unprotected_vms").body, "vmName").contains(vm));
    MarkPdForRemoval remove = Harness.bean("markPdForRemoval");
    remove.setParameter(pd);
    remove.execute();
    assertTrue(texts(Harness.get("/vms/unprotected_vms").body, "vmName").contains(vm));
  }

  @Test
  void summarisesVMHealthOverallAndPerCheck() throws Exception {
    Reply reply = Harness.get("/vms/health_check_summary?detailedSummary=true");
    assertEquals(200, reply.status, reply.toString());
    JsonNode overall = reply.body.get("healthSummary");
    // GOOD, WARNING, CRITICAL and UNKNOWN counts in that order, seven VMs in all.
    assertEquals(List.of(3, 2, 1, 1), List.of(overall.get("GOOD").getIntValue(),
        overall.get("WARNING").getIntValue(), overall.get("CRITICAL").getIntValue(),
        overall.get("UNKNOWN").getIntValue()), reply.text);
    // The per-check breakdown for vm_memory_usage counts 4 GOOD and 2 WARNING.
    JsonNode memory = reply.body.get("detailedCheckSummary").get("vm_memory_usage");
    assertEquals(4, memory.get("GOOD").getIntValue(), reply.text);
    assertEquals(2, memory.get("WARNING").getIntValue());
    // The filter narrows the summary to VMs on node-b: one CRITICAL, one GOOD, no WARNING.
    Reply filtered = Harness.get("/vms/health_check_summary?filterCriteria=host_name==node-b");
    assertEquals(1, filtered.body.get("healthSummary").get("CRITICAL").getIntValue(), filtered.text);
    assertEquals(1, filtered.body.get("healthSummary").get("GOOD").getIntValue());
    assertEquals(0, filtered.body.get("healthSummary").get("WARNING").getIntValue());
  }

  @Test
  void listsTheAlertsOfAVMAndTheEventsOfVMs() throws Exception {
    Reply alerts = Harness.get("/vms/" + WEB_01 + "/alerts");
    assertEquals(200, alerts.status, alerts.toString());
    assertTrue(texts(alerts.body.get("entities"), "alertTypeUuid").contains("VmCpuHigh"), alerts.text);
    Reply events = Harness.get("/vms/events");
    assertTrue(texts(events.body.get("entities"), "alertTypeUuid").contains("VmPoweredOn"), events.text);
  }

  @Test
  void refusesAnUnknownVMAndABadFilter() throws Exception {
    Reply unknown = Harness.get("/vms/no-such-vm");
    assertEquals(500, unknown.status);
    assertEquals("Unknown vm 'no-such-vm'", unknown.body.get("message").getTextValue());
    // A criterion with no operator or value is refused.
    Reply bad = Harness.get("/vms/?filterCriteria=power_state");
    assertEquals(500, bad.status);
    assertTrue(bad.text.contains("Invalid filter criteria"), bad.text);
  }
}
