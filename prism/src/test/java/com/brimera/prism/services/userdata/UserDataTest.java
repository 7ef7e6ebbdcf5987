/*
 * Exercises the /application endpoints as separate users, each created fresh through /users/ so no
 * test sees another's entries. as() sends a request with the user's name as both login and
 * password, and data() builds the key, type and value body that user and system data share. The
 * tests cover adding, filtering, reading, updating and deleting one user's entries, isolation
 * between two users, and system data that every user reads but only the admin changes.
 */
package com.brimera.prism.services.userdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** /application end to end: each user's own data and the system data all users share. */
class UserDataTest {

  /** A new user holding the viewer role; its password is its name. */
  private static String newUser() throws Exception {
    // nanoTime gives each call a name no earlier call in this JVM used.
    String name = "ud" + System.nanoTime();
    // Sent by Harness as the admin; the name doubles as the password, which as() relies on.
    Harness.post("/users/", Map.of("profile", Map.of("username", name, "password", name)));
    return name;
  }

  private static Reply as(String user, String method, String path, Object body) throws Exception {
    return Harness.call(method, "/application/" + path, body, user, user);
  }

  private static Map<String, String> data(String key, String type, String value) {
    return Map.of("key", key, "type", type, "value", value);
  }

  @Test
  void keepsAUsersOwnData() throws Exception {
    String user = newUser();
    Reply added = as(user, "POST", "user_data/", data("c1", "chart", "{\"x\":1}"));
    assertEquals(200, added.status, added.toString());
    assertEquals(user, added.body.get("username").getTextValue());
    // The type is sent lower case and comes back upper case.
    assertEquals("CHART", added.body.get("type").getTextValue());
    assertTrue(added.body.get("updatedTimeInUsecs").getLongValue() > 0);
    as(user, "POST", "user_data/", data("f1", "filter", "f"));
    // Adding a key the user already holds fails with 500 rather than overwriting it.
    assertEquals(500, as(user, "POST", "user_data/", data("c1", "chart", "again")).status);

    assertEquals(2, as(user, "GET", "user_data", null).body.size());
    Reply charts = as(user, "GET", "user_data?type=chart", null);
    assertEquals(1, charts.body.size(), charts.toString());
    assertEquals("c1", charts.body.get(0).get("key").getTextValue());
    // Filters combine: f1 exists but is a filter, so asking for it as a chart finds nothing.
    assertEquals(0, as(user, "GET", "user_data?key=f1&type=CHART", null).body.size());
    // The /value path returns only the stored value, under the field value.
    assertEquals("{\"x\":1}", as(user, "GET", "user_data/c1/value", null).body.get("value").getTextValue());

    assertEquals("new", as(user, "PUT", "user_data/", data("c1", "chart", "new")).body.get("value").getTextValue());
    assertEquals("new", as(user, "GET", "user_data/c1", null).body.get("value").getTextValue());
    // PUT only updates; a key the user does not hold gives 500 instead of being created.
    assertEquals(500, as(user, "PUT", "user_data/", data("none", "chart", "v")).status);

    assertTrue(as(user, "DELETE", "user_data/c1", null).body.get("value").getBooleanValue());
    Reply gone = as(user, "GET", "user_data/c1", null);
    assertEquals(500, gone.status);
    assertEquals("Failed to find user data with key 'c1'", gone.body.get("message").getTextValue());
    // Deleting a key that is already gone fails with 500 rather than answering false.
    assertEquals(500, as(user, "DELETE", "user_data/c1", null).status);
  }

  @Test
  void aUserSeesNoOtherUsersData() throws Exception {
    String one = newUser();
    String two = newUser();
    as(one, "POST", "user_data/", data("mine", "config", "one's"));
    // User two can neither read nor list one's key, yet may add the same key without touching
    // one's value.
    assertEquals(500, as(two, "GET", "user_data/mine", null).status);
    assertEquals(0, as(two, "GET", "user_data", null).body.size());
    assertEquals(200, as(two, "POST", "user_data/", data("mine", "config", "two's")).status);
    assertEquals("one's", as(one, "GET", "user_data/mine/value", null).body.get("value").getTextValue());
    // User data does not leak into the system data listing.
    assertFalse(as(one, "GET", "system_data", null).text.contains("one's"));
  }

  @Test
  void sharesSystemDataThatOnlyAdminsChange() throws Exception {
    String viewer = newUser();
    // System data is shared by every user and test, so the key is made unique per run.
    String key = "banner" + System.nanoTime();
    // A viewer is refused with 403 when writing system data.
    assertEquals(403, as(viewer, "POST", "system_data", data(key, "welcome_banner", "hi")).status);
    Reply added = Harness.post("/application/system_data", data(key, "welcome_banner", "hi"));
    assertEquals(200, added.status, added.toString());
    // A user data write after a system data one goes to the caller's own data.
    Harness.post("/application/user_data/", data(key, "welcome_banner", "admin's own"));

    Reply banners = as(viewer, "GET", "system_data?type=welcome_banner", null);
    assertTrue(banners.text.contains("\"" + key + "\""), banners.text);
    assertEquals("hi", as(viewer, "GET", "system_data/" + key + "/value", null).body.get("value").getTextValue());
    // The viewer reads the shared key as system data, but it is not in the viewer's own user data.
    assertEquals(500, as(viewer, "GET", "user_data/" + key, null).status);

    Harness.put("/application/system_data", data(key, "welcome_banner", "hello"));
    assertEquals("hello", as(viewer, "GET", "system_data/" + key, null).body.get("value").getTextValue());
    assertEquals(403, as(viewer, "DELETE", "system_data/" + key, null).status);
    assertTrue(Harness.delete("/application/system_data/" + key).body.get("value").getBooleanValue());
    Reply gone = Harness.get("/application/system_data/" + key);
    // A missing system entry reports the same message text as a missing user entry.
    assertEquals("Failed to find user data with key '" + key + "'", gone.body.get("message").getTextValue());
    // Deleting the system entry leaves the admin's user entry under the same key.
    assertEquals("admin's own", Harness.get("/application/user_data/" + key).body.get("value").getTextValue());
  }
}
