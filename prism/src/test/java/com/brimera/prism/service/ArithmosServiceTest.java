package com.brimera.prism.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** 001's ArithmosService as prism wires it, over the stand-in arithmos (and cerebro's reports). */
class ArithmosServiceTest {

  @Test
  void findsANodesDisksAndASnapshotById() throws Exception {
    ArithmosService arithmos = Harness.bean("arithmosService");
    // Disks are keyed by their id as a string; node 4 holds 33 and 34 but not 31.
    assertTrue(arithmos.getDisksInNode(4).keySet().containsAll(Set.of("33", "34")));
    assertFalse(arithmos.getDisksInNode(4).containsKey("31"));

    // The nanoTime suffix keeps the domain name new in a cluster shared by every test of the JVM.
    String pd = "pd-arithmos-" + System.nanoTime();
    Harness.post("/protection_domains/", Map.of("value", pd));
    assertEquals(200, Harness.post("/protection_domains/" + pd + "/oob_schedules",
        Map.of()).status);
    // The domain is new, so its first snapshot is the one the POST above made.
    String snapshotId = Harness.get("/protection_domains/" + pd + "/dr_snapshots/").body
        .get("entities").get(0).get("snapshotId").getTextValue();
    assertTrue(arithmos.getSnapshotById(snapshotId).isPresent());
    assertFalse(arithmos.getSnapshotById("no-such-snapshot").isPresent());
  }
}
