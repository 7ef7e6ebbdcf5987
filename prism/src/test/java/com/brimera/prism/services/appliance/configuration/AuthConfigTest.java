/*
 * Drives the /authconfig REST endpoints through Harness and checks the JSON they return: auth
 * types, client auth, directories, role mappings, directory browsing and directory-user logins.
 * All tests share the server's one auth configuration, and getsUpdatesAndDeletesTheAuthConfig
 * deletes all of it, so each test that needs a directory adds its own through newDirectory right
 * before use. Role-mapping calls go through mappings, which puts the role and entity type in the
 * query string. Directory users can only log in after DIRECTORY_SERVICE is among the auth types
 * and the directory has mappings for their group, OU or name; removing that auth type makes the
 * same login fail with 401.
 */
package com.brimera.prism.services.appliance.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.standin.StandInCluster;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/**
 * /authconfig end to end: auth types, client auth, directories and their role mappings, browsing
 * the stand-in directory, and directory users logging in with the roles their mappings give.
 */
class AuthConfigTest {

  /**
   * Domain of the directories that are browsed and logged into; alice logs in as "alice@" plus
   * this domain.
   */
  private static final String CORP = "corp.example.com";
  /**
   * Shared by every test in the JVM, so two newDirectory calls never get the same counter part
   * even within one nanosecond.
   */
  private static final AtomicInteger COUNT = new AtomicInteger();

  /** Adds a directory with a unique name on the stand-in directory; returns its name. */
  private static String newDirectory(String domain) throws Exception {
    // The counter and the last five digits of nanoTime make the name, e.g. a third call at a
    // nanoTime ending in 12345 gives "dir3x12345".
    String name = "dir" + COUNT.incrementAndGet() + "x" + System.nanoTime() % 100000;
    Reply reply = Harness.post("/authconfig/directories/", directory(name, domain,
        "ldap://localhost:" + StandInCluster.DIRECTORY_PORT));
    // The third argument is the failure message, so a failed add shows the whole reply.
    assertEquals(200, reply.status, reply.toString());
    return name;
  }

  /**
   * Map.of builds an immutable body and rejects null values, so callers must pass a non-null name,
   * domain and url; type and connection type are always ACTIVE_DIRECTORY over LDAP.
   */
  private static Map<String, String> directory(String name, String domain, String url) {
    return Map.of("name", name, "domain", domain, "directoryUrl", url,
        "directoryType", "ACTIVE_DIRECTORY", "connectionType", "LDAP");
  }

  /**
   * Collecting into a set makes the comparison ignore reply order and collapses duplicates;
   * getTextValue gives null for nodes that are not text.
   */
  private static Set<String> texts(JsonNode array) {
    Set<String> texts = new HashSet<>();
    array.forEach(node -> texts.add(node.getTextValue()));
    return texts;
  }

  /**
   * path "" addresses the mapping itself, "/values", "/add_values" and "/remove_values" its value
   * list; entityType is always GROUP and the call is made as the admin, with body null for GET and
   * DELETE.
   */
  private static Reply mappings(String method, String dir, String path, String role, Object body)
      throws Exception {
    return Harness.call(method, "/authconfig/directories/" + dir + "/role_mappings" + path
        + "?role=" + role + "&entityType=GROUP", body, Harness.ADMIN, Harness.ADMIN_PASSWORD);
  }

  @Test
  void getsUpdatesAndDeletesTheAuthConfig() throws Exception {
    // Created before the update so the full auth-config reply must list this directory.
    String dir = newDirectory("one.example.com");
    // LOCAL is sent twice; the next assertion expects it stored once.
    Reply updated = Harness.put("/authconfig/",
        Map.of("authTypeList", List.of("LOCAL", "LOCAL"), "enableClientAuth", true));
    assertEquals("[\"LOCAL\"]", updated.body.get("authTypeList").toString(), updated.toString());
    assertTrue(updated.body.get("enableClientAuth").getBooleanValue());
    assertTrue(updated.text.contains(dir), updated.text);
    // The GET text equals the PUT reply, so the PUT reply shows the stored configuration.
    assertEquals(updated.text, Harness.get("/authconfig/").text);

    // Deleting resets everything: no auth types, no directories, and client auth null rather than
    // false.
    assertTrue(Harness.delete("/authconfig/").body.get("value").getBooleanValue());
    Reply deleted = Harness.get("/authconfig/");
    assertEquals("[]", deleted.body.get("authTypeList").toString());
    assertEquals("[]", deleted.body.get("directoryList").toString());
    assertTrue(deleted.body.get("enableClientAuth").isNull());
  }

  @Test
  void setsAddsAndRemovesAuthTypes() throws Exception {
    // PUT replies with the whole auth configuration, while add and remove reply with the bare list
    // of types.
    Reply set = Harness.put("/authconfig/auth_types", List.of("LOCAL"));
    assertEquals("[\"LOCAL\"]", set.body.get("authTypeList").toString(), set.toString());
    Reply added = Harness.post("/authconfig/add_auth_types", List.of("DIRECTORY_SERVICE", "LOCAL"));
    // LOCAL was already set and is not repeated; the new type is appended after it.
    assertEquals("[\"LOCAL\",\"DIRECTORY_SERVICE\"]", added.text);
    assertEquals(added.text, Harness.get("/authconfig/auth_types").text);
    Reply removed = Harness.post("/authconfig/remove_auth_types", List.of("LOCAL"));
    assertEquals("[\"DIRECTORY_SERVICE\"]", removed.text);
  }

  @Test
  void setsClientAuth() throws Exception {
    // Client auth goes in and out wrapped as {"value": ...}.
    Reply on = Harness.post("/authconfig/client_auth/", Map.of("value", true));
    assertTrue(on.body.get("value").getBooleanValue(), on.toString());
    assertTrue(Harness.get("/authconfig/client_auth/").body.get("value").getBooleanValue());
    Harness.post("/authconfig/client_auth/", Map.of("value", false));
    assertEquals(false, Harness.get("/authconfig/client_auth/").body.get("value").getBooleanValue());
  }

  @Test
  void addsListsGetsEditsAndDeletesDirectories() throws Exception {
    String dir = newDirectory("two.example.com");
    // Re-adding an existing name is refused; only the message text is checked, not the status.
    Reply twice = Harness.post("/authconfig/directories/", directory(dir, CORP, "ldap://localhost"));
    assertTrue(twice.text.contains("already exists"), twice.toString());
    // The name dir + "b" is new, so the 500 comes from the URL alone, and the message quotes it.
    Reply badUrl = Harness.post("/authconfig/directories/", directory(dir + "b", CORP, "http:/x"));
    assertEquals(500, badUrl.status);
    assertTrue(badUrl.text.contains("Not an LDAP URL: http:/x"), badUrl.text);

    assertTrue(Harness.get("/authconfig/directories/").text.contains("\"name\":\"" + dir + "\""));
    assertEquals("two.example.com",
        Harness.get("/authconfig/directories/" + dir).body.get("domain").getTextValue());
    // PUT on the collection finds the directory by the name in the body.
    Reply edited = Harness.put("/authconfig/directories/", directory(dir, "three.example.com",
        "ldap://localhost:389"));
    assertEquals("three.example.com", edited.body.get("domain").getTextValue(), edited.toString());
    assertEquals("ldap://localhost:389",
        Harness.get("/authconfig/directories/" + dir).body.get("directoryUrl").getTextValue());

    assertTrue(Harness.delete("/authconfig/directories/" + dir).body.get("value").getBooleanValue());
    Reply gone = Harness.get("/authconfig/directories/" + dir);
    // After deletion a GET answers with an error message, and editing the missing directory gives
    // 500.
    assertEquals("No directory service with name " + dir, gone.body.get("message").getTextValue());
    assertEquals(500, Harness.put("/authconfig/directories/", directory(dir, CORP, "ldap://h")).status);
  }

  @Test
  void mapsRolesAndChangesTheirValues() throws Exception {
    String dir = newDirectory("four.example.com");
    String role = "ROLE_CLUSTER_ADMIN";
    // The directory comes from the path, whatever the body names.
    Reply created = Harness.post("/authconfig/directories/" + dir + "/role_mappings", Map.of(
        "directoryName", "other", "role", role, "entityType", "GROUP", "entityValues", List.of("a")));
    assertEquals(dir, created.body.get("directoryName").getTextValue(), created.toString());
    // A second mapping for the same role is refused even with other values: one mapping per role
    // per directory.
    Reply again = Harness.post("/authconfig/directories/" + dir + "/role_mappings",
        Map.of("role", role, "entityType", "GROUP", "entityValues", List.of("b")));
    assertTrue(again.text.contains("already maps"), again.toString());
    Reply unknown = Harness.post("/authconfig/directories/" + dir + "/role_mappings",
        Map.of("role", "ROLE_KING", "entityType", "USER", "entityValues", List.of("b")));
    assertTrue(unknown.text.contains("Unknown role ROLE_KING"), unknown.toString());

    // PUT /values replaces the list: "a" becomes b, c.
    assertEquals("[\"b\",\"c\"]", mappings("PUT", dir, "/values", role, List.of("b", "c")).text);
    // Adding c and d to b, c keeps c once and the existing order: b, c, d.
    assertEquals("[\"b\",\"c\",\"d\"]",
        mappings("POST", dir, "/add_values", role, List.of("c", "d")).text);
    assertEquals("[\"c\",\"d\"]", mappings("POST", dir, "/remove_values", role, List.of("b")).text);
    // PUT on the mapping collection replaces the whole mapping, values included.
    Reply updated = Harness.put("/authconfig/directories/" + dir + "/role_mappings",
        Map.of("role", role, "entityType", "GROUP", "entityValues", List.of("e")));
    assertEquals("[\"e\"]", updated.body.get("entityValues").toString(), updated.toString());

    // Editing the directory keeps its mappings.
    Harness.put("/authconfig/directories/", directory(dir, "five.example.com", "ldap://h"));
    Reply listed = Harness.get("/authconfig/directories/" + dir + "/role_mappings");
    assertEquals(1, listed.body.size(), listed.toString());
    assertEquals("[\"e\"]", mappings("GET", dir, "/values", role, null).text);
    // A role with no mapping lists as empty, whereas the value list of a deleted mapping is an
    // error.
    assertEquals(0, mappings("GET", dir, "", "ROLE_USER_ADMIN", null).body.size());

    assertTrue(mappings("DELETE", dir, "", role, null).body.get("value").getBooleanValue());
    Reply gone = mappings("GET", dir, "/values", role, null);
    assertTrue(gone.text.contains("No directory role mapping found"), gone.toString());
  }

  @Test
  void browsesTheDirectory() throws Exception {
    String dir = newDirectory(CORP);
    String path = "/authconfig/directories/" + dir + "/entity_type_values";
    // One set of names per entity type, compared as sets so the reply order does not matter.
    Map<String, Set<String>> expected = Map.of("OU", Set.of("Engineering", "Storage", "Sales"),
        "GROUP", Set.of("Cluster Admins", "Auditors"), "USER", Set.of("alice", "bob", "carol"));
    for (Map.Entry<String, Set<String>> type : expected.entrySet()) {
      // Each entity type is browsed by binding as alice with her password.
      Reply reply = Harness.post(path,
          Map.of("username", "alice", "password", "pw-alice", "entityType", type.getKey()));
      assertEquals(type.getValue(), texts(reply.body), reply.toString());
    }
    // A wrong bind password fails the browse with 500 and the directory's message.
    Reply wrong = Harness.post(path,
        Map.of("username", "alice", "password", "nope", "entityType", "USER"));
    assertEquals(500, wrong.status);
    assertTrue(wrong.text.contains("password was incorrect"), wrong.text);
  }

  @Test
  void directoryUsersLogInWithTheirMappedRoles() throws Exception {
    String dir = newDirectory(CORP);
    String path = "/authconfig/directories/" + dir + "/role_mappings";
    // Of the three mappings only this one grants ROLE_CLUSTER_ADMIN, the single role asserted for
    // bob.
    Harness.post(path, Map.of("role", "ROLE_CLUSTER_ADMIN", "entityType", "GROUP",
        "entityValues", List.of("cluster admins")));
    Harness.post(path, Map.of("role", "ROLE_USER_ADMIN", "entityType", "OU",
        "entityValues", List.of("Storage")));
    Harness.post(path, Map.of("role", "ROLE_CLUSTER_VIEWER", "entityType", "USER",
        "entityValues", List.of("carol")));
    // Directory logins below depend on this; the end of the test removes it and bob's login fails.
    Harness.post("/authconfig/add_auth_types", List.of("DIRECTORY_SERVICE"));

    // bob logs in by bare username; alice below uses the user@domain form.
    Reply bob = Harness.call("GET", "/users/details", null, "bob", "pw-bob");
    assertEquals("[\"ROLE_CLUSTER_ADMIN\"]", bob.body.get("roles").toString(), bob.toString());
    Reply alice = Harness.call("GET", "/users/", null, "alice@" + CORP, "pw-alice");
    assertEquals(200, alice.status, alice.toString());
    // carol, mapped only to ROLE_CLUSTER_VIEWER, is authenticated but refused the user list, yet
    // may read the auth config.
    assertEquals(403, Harness.call("GET", "/users/", null, "carol", "pw-carol").status);
    assertEquals(200, Harness.call("GET", "/authconfig/", null, "carol", "pw-carol").status);
    // A wrong password is an authentication failure, 401, not 403.
    assertEquals(401, Harness.call("GET", "/authconfig/", null, "carol", "pw-bob").status);

    Harness.post("/authconfig/remove_auth_types", List.of("DIRECTORY_SERVICE"));
    assertEquals(401, Harness.call("GET", "/users/details", null, "bob", "pw-bob").status);
  }
}
