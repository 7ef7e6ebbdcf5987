/*
 * Exercises the HTTP proxy and service center lists through their REST endpoints. Each test takes
 * one record through add, duplicate add, a nameless add, change, read, delete and read after
 * delete. Both tests share only the running server reached through Harness, so each uses its own
 * record name to stay clear of the other and of seeded data. A Reply carries the status, the raw
 * text and the parsed JSON body, and each assertion reads whichever of these its check needs.
 */
package com.brimera.prism.services.appliance.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** /http_proxies and /service_centers end to end: lists kept in the cluster configuration. */
class HttpProxyAndServiceCenterTest {

  @Test
  void addsChangesAndRemovesHttpProxies() throws Exception {
    // The password is set here so the list check below can show that it never comes back in a
    // reply.
    Map<String, Object> proxy = Map.of("name", "proxy-crud", "address", "10.4.0.1", "port", 3128,
        "username", "squid", "password", "proxy-secret");
    Reply added = Harness.post("/http_proxies/", proxy);
    assertTrue(added.body.get("value").getBooleanValue(), added.text);
    // The same name posted again is refused; the reason is read from the reply text, not the
    // status.
    assertTrue(Harness.post("/http_proxies/", proxy).text.contains("already exists"));
    assertTrue(Harness.post("/http_proxies/", Map.of("name", "", "address", "10.1.1.1")).text
        .contains("needs a name"));

    // The put gives only name and address, yet the read below still shows port 3128 from the add,
    // so a proxy update merges into the stored proxy.
    Harness.put("/http_proxies/", Map.of("name", "proxy-crud", "address", "proxy.example.com"));
    Reply read = Harness.get("/http_proxies/proxy-crud");
    assertEquals("proxy.example.com", read.body.get("address").getTextValue());
    assertEquals(3128, read.body.get("port").getIntValue());
    assertTrue(Harness.get("/http_proxies/").text.contains("\"proxy-crud\""));
    // The list holds the proxy's quoted name but not the password the add supplied.
    assertFalse(Harness.get("/http_proxies/").text.contains("proxy-secret"));

    assertTrue(Harness.delete("/http_proxies/proxy-crud").body.get("value").getBooleanValue());
    Reply gone = Harness.get("/http_proxies/proxy-crud");
    // A proxy that is gone reads as status 500, with a message that names it.
    assertEquals(500, gone.status);
    assertTrue(gone.text.contains("Failed to find HTTP proxy named 'proxy-crud'"), gone.text);
  }

  @Test
  void addsChangesAndRemovesServiceCenters() throws Exception {
    Map<String, Object> center = Map.of("name", "sc-crud", "address", "support.example.com",
        "port", 443, "enabled", true);
    Reply added = Harness.post("/service_centers/", center);
    assertTrue(added.body.get("value").getBooleanValue(), added.text);
    assertTrue(Harness.post("/service_centers/", center).text.contains("already exists"));
    assertTrue(Harness.post("/service_centers/", Map.of("name", "", "address", "10.1.1.1")).text
        .contains("needs a name"));

    Harness.put("/service_centers/", Map.of("name", "sc-crud", "address", "10.4.0.2"));
    Reply read = Harness.get("/service_centers/sc-crud");
    assertEquals("10.4.0.2", read.body.get("address").getTextValue());
    // The add set enabled to true and the put left it out, yet it reads false, so unlike a proxy,
    // a service center does not keep fields that the put omits.
    assertFalse(read.body.get("enabled").getBooleanValue());

    assertTrue(Harness.delete("/service_centers/sc-crud").body.get("value").getBooleanValue());
    assertEquals(500, Harness.get("/service_centers/sc-crud").status);
    // A second delete of the same center fails with a "does not exist" message.
    assertTrue(Harness.delete("/service_centers/sc-crud").text.contains("does not exist"));
  }
}
