/*
 * Tests /license: the cluster summary as JSON and as a file, applying a license built from
 * protobuf messages, reading back node licenses and allowances, refusals of bad uploads, filtered
 * alert and event listings, and reset. apply hand-writes a multipart body whose only part,
 * LicenseFile, carries the serialised license. Tests share server state: applying resolves a
 * seeded alert and changes cluster_info. resetsTheLicense applies a license before resetting, so
 * it does not rely on another test having done so.
 */
package com.brimera.prism.services.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.serviceability.LicenseDef.BooleanAllowance;
import com.brimera.serviceability.LicenseDef.Int64Allowance;
import com.brimera.serviceability.LicenseDef.Int64ListAllowance;
import com.brimera.serviceability.LicenseDef.LicenseFeatureSet;
import com.brimera.serviceability.LicenseDef.LicenseProto;
import com.brimera.serviceability.LicenseDef.NodeLicense;
import com.brimera.serviceability.LicenseDef.ViolationAction;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /license end to end: the license kept in the stand-in's ZooKeeper, the cluster from zeus. */
class LicenseTest {

  /**
   * One day in microseconds: 86,400 s times 1,000,000.
   */
  private static final long DAY_USECS = 86_400_000_000L;

  /** POSTs file as the multipart part LicenseFile (no part when null). */
  private static Reply apply(byte[] file) throws Exception {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // With null the body holds only the closing delimiter, which the server reports as no attached
    // file.
    if (file != null) {
      body.write(("--b\r\nContent-Disposition: form-data; name=\"LicenseFile\"; filename=\"l\"\r\n"
          + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      body.write(file);
      body.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
    // Boundary "b" must match the one given in the Content-Type header below.
    body.write("--b--\r\n".getBytes(StandardCharsets.UTF_8));
    return Harness.send("POST", "/license/", body.toByteArray(), "multipart/form-data; boundary=b",
        Harness.ADMIN, Harness.ADMIN_PASSWORD);
  }

  /** Inline compression on (warn), at most 8 nodes, one node license for 10 days. */
  private static byte[] license() {
    // The license is built as protobuf messages and serialised to the bytes the upload carries.
    return LicenseProto.newBuilder().setCategory("Pro")
        .setLicenseFeatureSet(LicenseFeatureSet.newBuilder()
            .setInlineCompressionEnabled(BooleanAllowance.newBuilder().setValue(true)
                .setViolationAction(ViolationAction.newBuilder()
                    .setViolationActionType(ViolationAction.ViolationActionType.kWarn)))
            .setMaxNodes(Int64ListAllowance.newBuilder()
                .addAllowanceList(Int64Allowance.newBuilder().setValue(8))))
        .addNodeLicenseList(NodeLicense.newBuilder().setModel("BX-3000").setLicenseId("L-1")
            .setNodeExpiryUsecs(System.currentTimeMillis() * 1000 + 10 * DAY_USECS + 60_000_000))
        .build().toByteArray();
  }

  /**
   * node_list holds an entry per model; the first entry whose model matches is returned, and the
   * helper works on both the JSON reply and the file reply.
   */
  private static JsonNode model(Reply info, String model) {
    for (JsonNode nodeType : info.body.get("node_list")) {
      if (model.equals(nodeType.get("model").getTextValue())) {
        return nodeType;
      }
    }
    throw new AssertionError("No model " + model + " in " + info.text);
  }

  @Test
  void summarisesTheClusterAsJsonAndAsAFile() throws Exception {
    Reply info = Harness.get("/license/cluster_info");
    assertEquals(200, info.status, info.toString());
    assertEquals("0005a1b2-c3d4-4e5f-8a9b-0c1d2e3f4a5b", info.body.get("cluster_uuid").getTextValue());
    assertTrue(model(info, "BX-3000").get("num_nodes").getIntValue() >= 3, info.text);
    assertTrue(info.text.contains("BLK-13SM3500"), info.text);

    // Asks for application/octet-stream, yet the body is read as JSON, since the fields below are
    // compared with the JSON summary.
    Reply file = Harness.send("GET", "/license/cluster_summary_file", null, null, Harness.ADMIN,
        Harness.ADMIN_PASSWORD, "Accept", "application/octet-stream");
    assertEquals(200, file.status, file.toString());
    assertEquals(info.body.get("cluster_uuid"), file.body.get("cluster_uuid"));
    // Whole entries are compared, so every field of the model's entry must agree between the two
    // forms.
    assertEquals(model(info, "BX-3000"), model(file, "BX-3000"));
  }

  @Test
  void appliesALicenseAndReadsItAndItsAllowances() throws Exception {
    Reply applied = apply(license());
    assertEquals(200, applied.status, applied.toString());
    assertEquals("Pro", applied.body.get("category").getTextValue());
    // Applying it resolved the seeded licensing alert, as the applying user.
    Reply alerts = Harness.get("/license/alerts");
    assertTrue(alerts.text.contains("\"alertTypeUuid\":\"LicenseExpiring\",\"resolved\":true,"),
        alerts.text);
    assertTrue(alerts.text.contains("\"resolvedByUsername\":\"admin\""), alerts.text);

    JsonNode node = Harness.get("/license/").body.get("nodeLicenseList").get(0);
    // 10 follows from the expiry set in license().
    assertEquals(10, node.get("numDaysRemaining").getIntValue());
    assertTrue(node.get("used").getBooleanValue());
    assertTrue(node.get("nodeId").getTextValue().startsWith("6a0e2f1c-"), node.toString());

    JsonNode allowances = Harness.get("/license/allowances").body;
    // The allowance sits under INLINE_COMPRESSION.boolValue, and its value inside that is again
    // named boolValue.
    JsonNode compression = allowances.get("INLINE_COMPRESSION").get("boolValue");
    assertTrue(compression.get("boolValue").getBooleanValue());
    // kWarn in the proto comes back as "Warn".
    assertEquals("Warn", compression.get("violationAction").getTextValue());
    Reply maxNodes = Harness.get("/license/allowances/max_nodes");
    assertEquals("INTEGER_LIST", maxNodes.body.get("allowancesType").getTextValue());
    assertEquals(8, maxNodes.body.get("intValues").get(0).get("intValue").getLongValue());
    // A feature the license does not cover is refused with 500 and the feature's name.
    Reply snmp = Harness.get("/license/allowances/snmp");
    assertEquals(500, snmp.status);
    assertTrue(snmp.text.contains("No allowances for feature SNMP"), snmp.text);

    JsonNode licensed = model(Harness.get("/license/cluster_info"), "BX-3000");
    // One node license was applied, so exactly one node of the model counts as licensed.
    assertEquals(1, licensed.get("num_licensed_nodes").getIntValue());
    assertTrue(licensed.get("changed").getBooleanValue());
  }

  @Test
  void refusesAMissingOversizedEmptyOrUnparsableLicense() throws Exception {
    assertTrue(apply(null).text.contains("Attached License File is null"));
    // One byte past 1 MiB (1,048,577 bytes), which the server refuses as over its limit.
    Reply oversized = apply(new byte[1024 * 1024 + 1]);
    assertEquals(500, oversized.status);
    assertTrue(oversized.text.contains("larger than the limit"), oversized.text);
    // An empty file is reported differently from a missing one.
    assertTrue(apply(new byte[0]).text.contains("holds no license"));
    Reply garbage = apply("not a license".getBytes(StandardCharsets.UTF_8));
    assertEquals(500, garbage.status);
    assertTrue(garbage.text.contains("The file is not a license"), garbage.text);
  }

  @Test
  void listsLicenseAlertsAndEventsOnly() throws Exception {
    // Each listing must be non-empty and hold only entries whose alertTypeUuid starts with
    // License.
    for (String path : new String[] {"/license/alerts", "/license/events"}) {
      Reply reply = Harness.get(path);
      assertEquals(200, reply.status, reply.toString());
      assertTrue(reply.body.get("entities").size() > 0, reply.text);
      for (JsonNode alert : reply.body.get("entities")) {
        assertTrue(alert.get("alertTypeUuid").getTextValue().startsWith("License"), reply.text);
      }
    }
  }

  @Test
  void resetsTheLicense() throws Exception {
    apply(license());
    // The first reset returns true because a license was just applied; the second, below, returns
    // false.
    assertTrue(Harness.post("/license/reset", null).body.get("value").getBooleanValue());
    Reply license = Harness.get("/license/");
    // After reset the allowance map is empty and the category null.
    assertEquals(0, license.body.get("allowanceMap").size(), license.text);
    assertTrue(license.body.get("category").isNull(), license.text);
    assertFalse(Harness.post("/license/reset", null).body.get("value").getBooleanValue());
  }
}
