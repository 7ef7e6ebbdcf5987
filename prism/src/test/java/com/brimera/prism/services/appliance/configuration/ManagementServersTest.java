/*
 * Checks the management server endpoints: the list of supported types, add, change and removal of
 * servers, filtering by name, alerts and events of seeded servers, and refusal of an unsupported
 * type. server builds every add request, so the adds share address and credentials and differ only
 * in name and type. only fetches a listing and requires exactly one entity in it. The alert and
 * event checks depend on the seeded servers vcenter-1 and vcenter-2 and on the ids of their
 * records, not on anything the other tests add.
 */
package com.brimera.prism.services.appliance.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /management_servers end to end: kept in the cluster configuration, alerts from the manager. */
class ManagementServersTest {

  /**
   * The password is included so the read after the change can show it is not echoed.
   */
  private static Map<String, Object> server(String name, String type) {
    return Map.of("name", name, "ipAddress", "10.5.0.1", "type", type, "username", "admin",
        "password", "ms-secret");
  }

  @Test
  void listsTheTypes() throws Exception {
    Reply types = Harness.get("/management_servers/management_server_types");
    assertEquals(200, types.status, types.toString());
    assertEquals(4, types.body.size());
    // A type is looked up by its lower-case name; esx is not one of the four, so its lookup fails
    // with 500.
    Reply hyperv = Harness.get("/management_servers/management_server_types/hyperv");
    assertEquals(2, hyperv.body.get("value").getIntValue());
    assertTrue(hyperv.body.get("supported").getBooleanValue());
    assertEquals(500, Harness.get("/management_servers/management_server_types/esx").status);
  }

  @Test
  void addsChangesAndRemovesServers() throws Exception {
    Reply added = Harness.post("/management_servers/", server("ms-crud", "VMWARE"));
    assertTrue(added.body.get("value").getBooleanValue(), added.text);
    // A second add under the same name is refused even with another type, so uniqueness rests on
    // the name.
    assertTrue(Harness.post("/management_servers/", server("ms-crud", "KVM")).text
        .contains("already exists"));

    // The put leaves out username and password, and the read below shows the username kept.
    Harness.put("/management_servers/",
        Map.of("name", "ms-crud", "ipAddress", "vcenter.example.com", "type", "HYPERV"));
    JsonNode read = Harness.get("/management_servers/ms-crud").body;
    assertEquals("vcenter.example.com", read.get("ipAddress").getTextValue());
    assertEquals("HYPERV", read.get("type").getTextValue());
    assertEquals("admin", read.get("username").getTextValue());
    // The password field is present in the reply but holds JSON null.
    assertTrue(read.get("password").isNull());
    // The managementServerNames query narrows the listing to the one server changed above.
    Reply named = Harness.get("/management_servers/?managementServerNames=ms-crud");
    assertEquals(1, named.body.size());

    assertTrue(Harness.delete("/management_servers/ms-crud").body.get("value").getBooleanValue());
    assertEquals(500, Harness.get("/management_servers/ms-crud").status);
  }

  /** The one alert or event the path lists, by id. */
  private static String only(String path) throws Exception {
    Reply reply = Harness.get(path);
    // The whole reply goes into the failure message, so a wrong count shows what was listed.
    assertEquals(1, reply.body.get("entities").size(), reply.toString());
    return reply.body.get("entities").get(0).get("id").getTextValue();
  }

  @Test
  void listsTheAlertsAndEventsOfManagementServers() throws Exception {
    assertEquals("VMWARE", Harness.get("/management_servers/vcenter-1").body.get("type")
        .getTextValue());
    // The same single alert is listed for all servers and among vcenter-1's unresolved ones, while
    // vcenter-2 lists none.
    assertEquals("1700700000000000:4", only("/management_servers/alerts"));
    assertEquals("1700700000000000:4", only("/management_servers/vcenter-1/alerts?resolved=false"));
    assertEquals(0,
        Harness.get("/management_servers/vcenter-2/alerts").body.get("entities").size());
    // Events follow the same pattern; with count=1 on vcenter-1, the one event returned is the one
    // listed for all servers.
    assertEquals("1700750000000000:4", only("/management_servers/events"));
    assertEquals("1700750000000000:4", only("/management_servers/vcenter-1/events?count=1"));
  }

  @Test
  void refusesAnUnsupportedType() throws Exception {
    Reply reply = Harness.post("/management_servers/", server("ms-xen", "XEN"));
    // The message names the refused type, and no server under ms-xen is stored.
    assertTrue(reply.text.contains("Unsupported management server type XEN"), reply.text);
    assertFalse(Harness.get("/management_servers/").text.contains("ms-xen"));
  }
}
