/*
 * Calls the /utils endpoints as the admin and checks the file reader's decoding and size limit,
 * filter counts, health summaries per entity type and the details given at start. readFile posts
 * raw bytes so the reader gets the file exactly as uploaded.
 */
package com.brimera.prism.services.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /utils end to end: the file reader, filter counts, health summaries and initial details. */
class UtilsTest {

  private static Reply readFile(byte[] file) throws Exception {
    return Harness.send("POST", "/utils/file_reader", file, "application/octet-stream",
        Harness.ADMIN, Harness.ADMIN_PASSWORD);
  }

  @Test
  void readsAnUploadedTextFileUpToOneMegabyte() throws Exception {
    // Two-byte characters after a one-byte one, over more than one read of the reader's buffer.
    String text = "a" + "é".repeat(300 * 1024);
    // The encoded text is 1 + 2 × 300 × 1024 = 614401 bytes, under the one-megabyte limit.
    Reply read = readFile(text.getBytes(StandardCharsets.UTF_8));
    // Only the first 100 characters go into the failure message, since the reply is large.
    assertEquals(200, read.status, read.text.substring(0, 100));
    assertEquals(text, read.body.get("value").getTextValue());

    // 1024 × 1024 + 1 bytes is one byte over the limit.
    Reply tooBig = readFile(new byte[1024 * 1024 + 1]);
    assertEquals(500, tooBig.status);
    assertTrue(tooBig.body.get("message").getTextValue().startsWith("File exceed limit of"), tooBig.text);
  }

  @Test
  void countsTheEntitiesOfEachFilterInOrder() throws Exception {
    Reply counts = Harness.post("/utils/filter_counts", List.of(
        Map.of("entityType", "VM", "filterCriteria", "host_name==node-b"),
        Map.of("entityType", "VM", "filterCriteria", "host_name==nowhere")));
    // Counts come back as a bare array in request order: three VMs on node-b, none on nowhere.
    assertEquals("[3,0]", counts.text);
  }

  @Test
  void summarisesTheHealthOfHostsDisksAndVMs() throws Exception {
    Reply reply = Harness.get("/utils/health_check_summary_for_entities?detailedSummary=true");
    assertEquals(200, reply.status, reply.toString());
    List<String> types = new ArrayList<>();
    for (JsonNode summary : reply.body) {
      types.add(summary.get("entityType").getTextValue());
    }
    // The summaries come in a fixed order: hosts, disks, then VMs.
    assertEquals(List.of("HOST", "DISK", "VM"), types);
    JsonNode hosts = reply.body.get(0).get("healthSummary");
    assertEquals(2, hosts.get("GOOD").getIntValue(), reply.text);
    assertEquals(1, hosts.get("WARNING").getIntValue());
    // detailedSummary=true adds a per-check breakdown, two checks for VMs; without it the field is
    // absent.
    assertEquals(2, reply.body.get(2).get("detailedCheckSummary").size(), reply.text);
    assertNull(Harness.get("/utils/health_check_summary_for_entities").body.get(2)
        .get("detailedCheckSummary"));
  }

  @Test
  void givesTheCallerAndTheClusterKindAtStart() throws Exception {
    Reply details = Harness.get("/utils/initial_details");
    assertEquals(200, details.status, details.toString());
    assertEquals(Harness.ADMIN, details.body.get("userDTO").get("profile").get("username").getTextValue());
    assertTrue(details.body.get("local").getBooleanValue());
    // multicluster has to be present with a value, not null.
    assertFalse(details.body.get("multicluster").isNull());
  }
}
