/*
 * Checks remote syslog: turning sending on and off, adding, changing and removing log servers, the
 * modules of a server, and refusal of an invalid address. addServer posts a UDP server on port 514
 * under the given name and address. listed scans the full server list for a name, so tests can
 * confirm both what a call replies and what the listing then shows. Each test uses its own server
 * name because servers stay in the shared cluster configuration between tests.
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

/** /rsyslog end to end: the setting kept in the cluster configuration. */
class RSyslogTest {

  /**
   * The reply is returned unchecked so callers can assert on refusals as well as successes.
   */
  private static Reply addServer(String name, String address) throws Exception {
    return Harness.post("/rsyslog/servers",
        Map.of("name", name, "ipAddress", address, "port", 514, "networkProtocol", "udp"));
  }

  private static boolean listed(String name) throws Exception {
    // Checks each listed server in turn; an empty list gives false.
    for (JsonNode server : Harness.get("/rsyslog/servers").body) {
      if (server.get("name").getTextValue().equals(name)) {
        return true;
      }
    }
    return false;
  }

  @Test
  void turnsSendingOnAndOff() throws Exception {
    // The status post takes a value flag and answers with the whole setting, where the flag is
    // named enabled, while the status read reports it as value.
    Reply on = Harness.post("/rsyslog/status", Map.of("value", true));
    assertEquals(200, on.status, on.toString());
    assertTrue(on.body.get("enabled").getBooleanValue());
    assertTrue(Harness.get("/rsyslog/status").body.get("value").getBooleanValue());
    Harness.post("/rsyslog/status", Map.of("value", false));
    // Turning it off is confirmed through the full setting rather than the status endpoint.
    assertFalse(Harness.get("/rsyslog/").body.get("enabled").getBooleanValue());
  }

  @Test
  void addsChangesAndRemovesServers() throws Exception {
    Reply added = addServer("rs-crud", "10.1.2.3");
    assertEquals(200, added.status, added.toString());
    // The protocol sent as "udp" is stored and returned in upper case.
    assertEquals("UDP", added.body.get("networkProtocol").getTextValue());
    assertTrue(listed("rs-crud"));
    // A duplicate name is refused even with a different address.
    assertTrue(addServer("rs-crud", "10.1.2.4").text.contains("already exists"));

    // The put answers with the changed server, so its reply is checked without a separate read.
    Reply changed = Harness.put("/rsyslog/servers",
        Map.of("name", "rs-crud", "ipAddress", "logs.example.com", "port", 1514));
    assertEquals("logs.example.com", changed.body.get("ipAddress").getTextValue());
    assertEquals(1514, changed.body.get("port").getIntValue());

    assertTrue(Harness.delete("/rsyslog/servers/rs-crud").body.get("value").getBooleanValue());
    assertFalse(listed("rs-crud"));
    // Deleting a server that is already gone gives 500.
    assertEquals(500, Harness.delete("/rsyslog/servers/rs-crud").status);
  }

  @Test
  void addsAndRemovesAServersModules() throws Exception {
    addServer("rs-modules", "10.1.2.5");
    Reply module = Harness.post("/rsyslog/servers/rs-modules/modules",
        Map.of("moduleName", "prism", "logLevel", "warning", "includeMonitorLogs", true));
    assertEquals(200, module.status, module.toString());
    // The reply names the server the module was attached to, as given in the path.
    assertEquals("rs-modules", module.body.get("logServerName").getTextValue());
    JsonNode modules = Harness.get("/rsyslog/servers/rs-modules/modules").body;
    assertEquals(1, modules.size());
    // The level sent as "warning" reads back in upper case.
    assertEquals("WARNING", modules.get(0).get("logLevel").getTextValue());
    // Changing the server keeps its modules.
    Harness.put("/rsyslog/servers", Map.of("name", "rs-modules", "ipAddress", "10.1.2.6"));
    // Still one module after the server's address was changed.
    assertEquals(1, Harness.get("/rsyslog/servers/rs-modules/modules").body.size());

    Reply removed = Harness.delete("/rsyslog/servers/rs-modules/modules/prism");
    assertTrue(removed.body.get("value").getBooleanValue(), removed.text);
    assertEquals(0, Harness.get("/rsyslog/servers/rs-modules/modules").body.size());
    // Asking for the modules of a server never added fails with that server named in the message.
    Reply unknown = Harness.get("/rsyslog/servers/rs-none/modules");
    assertEquals(500, unknown.status);
    assertTrue(unknown.text.contains("'rs-none' does not exist"), unknown.text);
  }

  @Test
  void refusesAnInvalidServer() throws Exception {
    Reply reply = addServer("rs-bad", "not an address");
    assertEquals(500, reply.status);
    assertTrue(reply.text.contains("is not a valid address"), reply.text);
    // The refused server is not stored.
    assertFalse(listed("rs-bad"));
  }
}
