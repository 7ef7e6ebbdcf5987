/*
 * Exercises /users through Harness. Plain Harness calls act as Harness.ADMIN, while the helper as
 * sends a call with a created user's own credentials. newUser makes a fresh user for each test so
 * tests do not share users, and each test then checks one area: login and details, the required
 * password, listing, profile and role edits, enabling, password changes, deletion and session
 * info. The last test sets the multicluster bit in the zeus configuration stored in ZooKeeper and
 * restores the seeded bytes in a finally block.
 */
package com.brimera.prism.services.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.standin.StandInCluster;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.junit.jupiter.api.Test;

/** /users end to end: local users, their roles and passwords, as admin and as created users. */
class UsersTest {

  /**
   * Shared across tests so that two users made within the same nanoTime remainder still get
   * different names.
   */
  private static final AtomicInteger COUNT = new AtomicInteger();

  /** Creates a user with a unique name and the password "pw-" + its name; returns the name. */
  private static String newUser() throws Exception {
    // For example, the third call might give user3x41234: the counter keeps names distinct within
    // a run, and the nanoTime remainder keeps them distinct across runs.
    String name = "user" + COUNT.incrementAndGet() + "x" + System.nanoTime() % 100000;
    Reply reply = Harness.post("/users/", Map.of("profile", Map.of("username", name,
        "firstName", "First", "password", "pw-" + name)));
    assertEquals(200, reply.status, reply.toString());
    return name;
  }

  /**
   * Works only for users made by newUser, whose password follows the "pw-" + name rule.
   */
  private static Reply as(String user, String method, String path, Object body) throws Exception {
    return Harness.call(method, path, body, user, "pw-" + user);
  }

  @Test
  void createsAUserThatLogsInAsItself() throws Exception {
    String name = newUser();
    // Milliseconds times 1000 gives microseconds, the unit of lastAccessTimeUsecs. The value is
    // taken before the first login, so the recorded access time must be no earlier.
    long loggedIn = System.currentTimeMillis() * 1000;
    Reply me = as(name, "GET", "/users/details", null);
    assertEquals(200, me.status, me.toString());
    assertTrue(me.body.get("lastAccessTimeUsecs").getLongValue() >= loggedIn, me.text);
    assertEquals(name, me.body.get("profile").get("username").getTextValue());
    // The password field comes back null rather than echoing what was set.
    assertNull(me.body.get("profile").get("password").getTextValue());
    // A new user given no roles ends up a cluster viewer.
    assertEquals("[\"ROLE_CLUSTER_VIEWER\"]", me.body.get("roles").toString());
    assertTrue(me.body.get("enabled").getBooleanValue());
    // Harness.post in newUser acts as Harness.ADMIN, so the admin is recorded as last updater.
    assertEquals(Harness.ADMIN, me.body.get("lastUpdatedByUser").getTextValue());
    // A wrong password gives 401, not the 500 used for refused requests.
    assertEquals(401, Harness.call("GET", "/users/details", null, name, "wrong").status);
  }

  @Test
  void refusesAUserWithoutPassword() throws Exception {
    Reply reply = Harness.post("/users/", Map.of("profile", Map.of("username", "nopassword")));
    assertEquals(500, reply.status);
    assertEquals("The password is mandatory", reply.body.get("message").getTextValue());
    // The refused user was not stored, so fetching it fails.
    assertEquals(500, Harness.get("/users/nopassword").status);
  }

  @Test
  void listsAndGetsUsers() throws Exception {
    String one = newUser();
    String two = newUser();
    Reply all = Harness.get("/users/");
    assertTrue(all.text.contains(one) && all.text.contains(two) && all.text.contains("\"admin\""));
    // No password hash in bcrypt's $2a$ form may appear in the listing.
    assertFalse(all.text.contains("$2a$"), all.text);
    // Repeated usernames parameters filter to exactly those users, so two names give two entries.
    Reply named = Harness.get("/users/?usernames=" + one + "&usernames=" + Harness.ADMIN);
    assertEquals(2, named.body.size(), named.toString());
    assertFalse(named.text.contains(two));
    Reply got = Harness.get("/users/" + two);
    assertEquals(two, got.body.get("profile").get("username").getTextValue());
    Reply missing = Harness.get("/users/nobody");
    assertEquals(500, missing.status);
    assertTrue(missing.text.contains("There is no user with the specified username"), missing.text);
  }

  @Test
  void updatesProfileAndRoles() throws Exception {
    String name = newUser();
    Reply profile = Harness.put("/users/" + name + "/profile",
        Map.of("firstName", "Ann", "emailId", "ann@example.com", "password", "ignored"));
    assertEquals("Ann", profile.body.get("profile").get("firstName").getTextValue());
    Reply edited = Harness.put("/users/", Map.of("profile",
        Map.of("username", name, "firstName", "Bea", "lastName", "Lee")));
    assertEquals("Lee", edited.body.get("profile").get("lastName").getTextValue());
    // The PUT on /users/ replaces the whole profile, so emailId, left out of that body, is now
    // null.
    assertNull(edited.body.get("profile").get("emailId").getTextValue());

    // A viewer may not list users; a user admin may, from the next call on.
    assertEquals(403, as(name, "GET", "/users/", null).status);
    // The roles body is a bare JSON array, and it replaces the roles: the viewer role is gone
    // afterwards.
    Reply roles = Harness.put("/users/" + name + "/roles", List.of("ROLE_USER_ADMIN"));
    assertEquals("[\"ROLE_USER_ADMIN\"]", roles.body.get("roles").toString());
    assertEquals(200, as(name, "GET", "/users/", null).status);

    // Role names are checked against a known set, and an unknown one gives a 500 that names it.
    Reply unknown = Harness.put("/users/" + name + "/roles", List.of("ROLE_KING"));
    assertEquals(500, unknown.status);
    assertTrue(unknown.text.contains("Unknown role ROLE_KING"), unknown.text);
  }

  @Test
  void disablesAndEnablesAUser() throws Exception {
    String name = newUser();
    Reply disabled = Harness.put("/users/" + name + "/enable", Map.of("value", false));
    assertFalse(disabled.body.get("enabled").getBooleanValue());
    // A disabled user cannot log in, even with the right password.
    assertEquals(401, as(name, "GET", "/users/details", null).status);
    Harness.put("/users/" + name + "/enable", Map.of("value", true));
    assertEquals(200, as(name, "GET", "/users/details", null).status);
  }

  @Test
  void changesOwnPasswordAndResetsAnother() throws Exception {
    String name = newUser();
    // Changing one's own password runs as that user and needs the old password.
    Reply wrong = as(name, "PUT", "/users/change_password",
        Map.of("oldPassword", "nope", "newPassword", "new1"));
    assertEquals(500, wrong.status);
    assertEquals("The old password is wrong", wrong.body.get("message").getTextValue());
    Reply changed = as(name, "PUT", "/users/change_password",
        Map.of("oldPassword", "pw-" + name, "newPassword", "new1"));
    assertTrue(changed.body.get("value").getBooleanValue(), changed.toString());
    // The old password stops working at once, and only the new one logs in.
    assertEquals(401, as(name, "GET", "/users/details", null).status);
    assertEquals(200, Harness.call("GET", "/users/details", null, name, "new1").status);

    // An admin resets another user's password without the old one; afterwards only new2 logs in.
    Reply reset = Harness.post("/users/reset_password",
        Map.of("username", name, "newPassword", "new2"));
    assertTrue(reset.body.get("value").getBooleanValue(), reset.toString());
    assertEquals(401, Harness.call("GET", "/users/details", null, name, "new1").status);
    assertEquals(200, Harness.call("GET", "/users/details", null, name, "new2").status);
  }

  @Test
  void deletesAUserButNotOneself() throws Exception {
    String name = newUser();
    Reply deleted = Harness.delete("/users/" + name);
    assertTrue(deleted.body.get("value").getBooleanValue(), deleted.toString());
    assertEquals(401, as(name, "GET", "/users/details", null).status);
    // Deleting again fails, since the user no longer exists.
    assertEquals(500, Harness.delete("/users/" + name).status);

    // The plain Harness call acts as Harness.ADMIN, so this is a self-deletion.
    Reply self = Harness.delete("/users/" + Harness.ADMIN);
    assertEquals("A user cannot delete itself", self.body.get("message").getTextValue());
  }

  @Test
  void sessionInfoHoldsTheUserAndTheMulticlusterFlag() throws Exception {
    String name = newUser();
    Reply info = as(name, "GET", "/users/session_info", null);
    assertEquals(name, info.body.get("userDTO").get("profile").get("username").getTextValue());
    // local is true for a user kept by /users, and multicluster is off in the seeded
    // configuration.
    assertTrue(info.body.get("local").getBooleanValue());
    assertFalse(info.body.get("multicluster").getBooleanValue());

    ZooKeeper zk = StandInCluster.start().zooKeeper();
    // stat captures the znode version, so the write below fails with a version error if the
    // configuration changed in between.
    Stat stat = new Stat();
    byte[] seeded = zk.getData(StandInCluster.ZEUS_CONFIG_ZNODE, false, stat);
    ConfigurationProto config = ConfigurationProto.parseFrom(seeded);
    // ORing kMulticluster_VALUE into clusterFunctions sets that bit and keeps the others.
    zk.setData(StandInCluster.ZEUS_CONFIG_ZNODE, config.toBuilder().setClusterFunctions(
        config.getClusterFunctions() | ConfigurationProto.ClusterFunctions.kMulticluster_VALUE)
        .build().toByteArray(), stat.getVersion());
    try {
      assertTrue(Harness.get("/users/session_info").body.get("multicluster").getBooleanValue());
    } finally {
      // Version -1 matches any version, so the seeded bytes go back even after other writes, and
      // later tests see multicluster off again.
      zk.setData(StandInCluster.ZEUS_CONFIG_ZNODE, seeded, -1);
    }
  }
}
