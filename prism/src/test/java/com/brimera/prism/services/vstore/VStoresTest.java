/*
 * Reads and changes vStores through /vstores over HTTP: listing with and without deleted ones,
 * filtering by ids and names, reading one, and protecting and unprotecting one with the matching
 * protection domain checked through /protection_domains. ok and refused assert the status and
 * return the body or the error message, and names collects vStore names in reply order.
 */
package com.brimera.prism.services.vstore;

import static com.brimera.prism.Harness.get;
import static com.brimera.prism.Harness.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness.Reply;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /vstores end to end: the seeded vStores of the cluster configuration, protected by cerebro. */
class VStoresTest {

  @Test
  void vStoresAreListedByIdAndNameAndReadOneByOne() throws Exception {
    assertEquals(List.of("default-container", "ctr-1"), names(get("/vstores/")));
    // ctr-old appears only when includeDeleted=true.
    assertEquals(List.of("default-container", "ctr-1", "ctr-old"),
        names(get("/vstores/?includeDeleted=true")));
    // ids and names together keep only vStores matching both, here ctr-1.
    assertEquals(List.of("ctr-1"), names(get("/vstores/?ids=21&ids=22&names=ctr-1")));
    JsonNode vStore = ok(get("/vstores/22"));
    assertEquals(12, vStore.get("containerId").getLongValue());
    assertFalse(vStore.get("markedForRemoval").getBooleanValue());
    assertEquals("No such vStore", refused(get("/vstores/23")));
  }

  @Test
  void aVStoreIsProtectedByItsDomainAndUnprotected() throws Exception {
    // Protecting vStore 21 gives it a protection domain named after it, default-container, whose
    // vstoreId points back at 21.
    JsonNode vStore = ok(post("/vstores/21/protect", null));
    assertTrue(vStore.get("backedup").getBooleanValue());
    assertEquals("default-container", vStore.get("protectionDomain").getTextValue());
    assertEquals(21, ok(get("/protection_domains/default-container")).get("vstoreId")
        .getLongValue());
    assertEquals("vStore default-container is already protected by protection domain "
        + "default-container", refused(post("/vstores/21/protect", null)));

    // Unprotecting marks that domain for removal rather than deleting it, so it can still be read.
    vStore = ok(post("/vstores/21/unprotect", null));
    assertFalse(vStore.get("backedup").getBooleanValue());
    assertTrue(vStore.get("protectionDomain").isNull());
    assertTrue(ok(get("/protection_domains/default-container")).get("markedForRemoval")
        .getBooleanValue());
    assertEquals("vStore default-container is not protected",
        refused(post("/vstores/21/unprotect", null)));
    // An unknown id is refused with its number in the message.
    assertEquals("vStore 23 does not exist", refused(post("/vstores/23/protect", null)));
  }

  private static JsonNode ok(Reply reply) {
    assertEquals(200, reply.status, reply.toString());
    return reply.body;
  }

  private static String refused(Reply reply) {
    assertEquals(500, reply.status, reply.toString());
    return reply.body.get("message").getTextValue();
  }

  private static List<String> names(Reply reply) {
    List<String> names = new ArrayList<>();
    ok(reply).forEach(vStore -> names.add(vStore.get("name").getTextValue()));
    return names;
  }
}
