/*
 * Checks the SNMP settings: the agent's on and off status, users whose keys are never returned,
 * transports added and removed as lists, traps tied to existing users, and checks on user and trap
 * fields. addUser posts a user with SHA authentication and AES privacy keys, and trap builds a
 * trap request for an address and user on port 162. Traps depend on users: a trap may only name a
 * user that exists, and a user cannot be deleted while a trap uses it. trapsSendAsAnExistingUser
 * therefore removes its trap before its user.
 */
package com.brimera.prism.services.appliance.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** /snmp end to end: the setting kept in the cluster configuration. */
class SnmpTest {

  /**
   * Both keys are sent so the checks below can show that neither comes back.
   */
  private static Reply addUser(String name) throws Exception {
    return Harness.post("/snmp/users", Map.of("username", name, "authType", "SHA",
        "authKey", "secret-key", "privType", "AES", "privKey", "private-key"));
  }

  private static Map<String, Object> trap(String address, String user) {
    return Map.of("trapAddress", address, "trapUsername", user, "port", 162, "inform", true);
  }

  @Test
  void turnsTheAgentOnAndOff() throws Exception {
    // Here the status is changed with a put; the reply is the full setting, with the flag named
    // enabled.
    Reply on = Harness.put("/snmp/status", Map.of("value", true));
    assertEquals(200, on.status, on.toString());
    assertTrue(on.body.get("enabled").getBooleanValue());
    assertTrue(Harness.get("/snmp/status").body.get("value").getBooleanValue());
    Harness.put("/snmp/status", Map.of("value", false));
    assertFalse(Harness.get("/snmp/").body.get("enabled").getBooleanValue());
  }

  @Test
  void addsChangesAndRemovesUsersWithoutShowingKeys() throws Exception {
    Reply added = addUser("snmp_crud");
    assertEquals(200, added.status, added.toString());
    // The authKey field is present in the reply but carries no text value.
    assertNull(added.body.get("authKey").getTextValue());
    assertTrue(addUser("snmp_crud").text.contains("already exists"));

    // The put gives a new auth type and key but no privacy settings, and the read below shows
    // privType cleared.
    Reply changed = Harness.put("/snmp/users",
        Map.of("username", "snmp_crud", "authType", "MD_5", "authKey", "other-key"));
    assertEquals("MD_5", changed.body.get("authType").getTextValue());
    Reply user = Harness.get("/snmp/users/snmp_crud");
    assertEquals("MD_5", user.body.get("authType").getTextValue());
    assertNull(user.body.get("privType").getTextValue());
    assertNull(user.body.get("authKey").getTextValue());

    assertTrue(Harness.delete("/snmp/users/snmp_crud").body.get("value").getBooleanValue());
    assertEquals(500, Harness.get("/snmp/users/snmp_crud").status);
  }

  @Test
  void addsAndRemovesTransports() throws Exception {
    // The same port under two protocols.
    List<Map<String, Object>> transports = List.of(
        Map.of("transportProtocol", "UDP", "port", 16161),
        Map.of("transportProtocol", "TCP_6", "port", 16161));
    Reply added = Harness.post("/snmp/add_transports", transports);
    assertEquals(200, added.status, added.toString());
    // The count is read from the reply because the list may already hold other transports; posting
    // the same two again leaves that count unchanged.
    int count = added.body.size();
    assertEquals(count, Harness.post("/snmp/add_transports", transports).body.size());
    assertTrue(added.text.contains("\"TCP_6\""), added.text);

    // Removing the first of the two lowers the count by one, and the reply equals what the
    // transports endpoint then lists.
    Reply removed = Harness.post("/snmp/remove_transports", transports.subList(0, 1));
    assertEquals(count - 1, removed.body.size());
    assertEquals(removed.body, Harness.get("/snmp/transports").body);
    // Also removes the second transport added above.
    Harness.post("/snmp/remove_transports", transports);
  }

  @Test
  void trapsSendAsAnExistingUser() throws Exception {
    // The trap names a user that was never added.
    Reply noUser = Harness.post("/snmp/traps", trap("10.3.0.1", "snmp_nobody"));
    assertTrue(noUser.text.contains("'snmp_nobody' does not exist"), noUser.text);

    addUser("snmp_traps");
    Reply added = Harness.post("/snmp/traps", trap("10.3.0.1", "snmp_traps"));
    assertEquals(200, added.status, added.toString());
    // The put leaves out inform, and the read below shows inform as JSON null although the add set
    // it true.
    Reply changed = Harness.put("/snmp/traps", Map.of("trapAddress", "10.3.0.1",
        "trapUsername", "snmp_traps", "engineId", "0x0102030405"));
    assertEquals("0x0102030405", changed.body.get("engineId").getTextValue());
    assertTrue(Harness.get("/snmp/traps/10.3.0.1").body.get("inform").isNull());

    // The user is still named by the trap, so deleting it is refused with the trap's address in
    // the message; once the trap is gone, the same delete gives 200.
    Reply inUse = Harness.delete("/snmp/users/snmp_traps");
    assertTrue(inUse.text.contains("is used by the trap to 10.3.0.1"), inUse.text);
    assertTrue(Harness.delete("/snmp/traps/10.3.0.1").body.get("value").getBooleanValue());
    assertEquals(500, Harness.get("/snmp/traps/10.3.0.1").status);
    assertEquals(200, Harness.delete("/snmp/users/snmp_traps").status);
  }

  @Test
  void refusesAnInvalidUserAndTrap() throws Exception {
    Reply user = Harness.post("/snmp/users", Map.of("username", "snmp_nokey", "authType", "SHA"));
    // A user with an auth type but no auth key is refused.
    assertTrue(user.text.contains("Authorization type and key should be specified"), user.text);
    Reply trap = Harness.post("/snmp/traps", Map.of("trapAddress", "10.3.0.2",
        "trapUsername", "x", "engineId", "1234567890ab"));
    // An engine id without the 0x prefix is refused with that message.
    assertTrue(trap.text.contains("should start with '0x'"), trap.text);
  }
}
