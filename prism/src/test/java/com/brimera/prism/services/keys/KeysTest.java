/*
 * Tests /keys/prism/, where keys arrive as hand-built multipart/form-data bodies. addKey turns
 * flat triples of part name, content type and content into parts split by a fixed boundary.
 * keyStore makes an empty PKCS12 or JKS store sealed with a password, so the server gets real
 * bytes to parse. Tests cover upload as separate fields and as one JSON part, a listing that hides
 * passwords, duplicate names, deletion, and refusal of content that does not parse as its declared
 * type. Names end in System.nanoTime so tests do not clash in the shared store.
 */
package com.brimera.prism.services.keys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.Test;

/** /keys end to end: prism's key store, keys uploaded as multipart forms. */
class KeysTest {

  /**
   * Must equal the boundary named in the Content-Type header that addKey sends.
   */
  private static final String BOUNDARY = "keyform";

  /** A key store of the type with no entries, protected by the password. */
  private static byte[] keyStore(String type, String password) throws Exception {
    KeyStore store = KeyStore.getInstance(type);
    // load(null, null) initialises an empty store; KeyStore.store throws on a store that was never
    // loaded.
    store.load(null, null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    store.store(out, password.toCharArray());
    return out.toByteArray();
  }

  /** POSTs /keys/prism/ with the parts: name, content type, content (String or byte[]), ... */
  private static Reply addKey(Object... parts) throws Exception {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // parts is read three at a time, so its length must be a multiple of three, or parts[i + 1] or
    // parts[i + 2] runs past the end.
    for (int i = 0; i < parts.length; i += 3) {
      body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + parts[i]
          + "\"\r\nContent-Type: " + parts[i + 1] + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      // byte[] content is written raw, which binary key stores need; any other content is cast to
      // String and UTF-8 encoded, so another type throws ClassCastException.
      body.write(parts[i + 2] instanceof byte[] ? (byte[]) parts[i + 2]
          : ((String) parts[i + 2]).getBytes(StandardCharsets.UTF_8));
      body.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
    // The closing delimiter is the boundary followed by two dashes.
    body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    // send rather than post, since the body is raw bytes with its own multipart content type.
    return Harness.send("POST", "/keys/prism/", body.toByteArray(),
        "multipart/form-data; boundary=" + BOUNDARY, Harness.ADMIN, Harness.ADMIN_PASSWORD);
  }

  private static String name(String prefix) {
    // The nanoTime suffix keeps key names from one test apart from those of the others.
    return prefix + System.nanoTime();
  }

  @Test
  void addsAFileWithFieldsListsAndDeletesIt() throws Exception {
    String name = name("p12-");
    Reply added = addKey("file", "application/octet-stream", keyStore("PKCS12", "secret"),
        "name", "text/plain", name, "password", "text/plain", "secret",
        "type", "text/plain", "PKCS12");
    assertEquals(200, added.status, added.toString());
    assertEquals(name, added.body.get("name").getTextValue());
    assertEquals("PKCS12", added.body.get("keyType").getTextValue());
    // The reply must null out both the password and the key material.
    assertTrue(added.body.get("password").isNull() && added.body.get("key").isNull(), added.text);

    Reply listed = Harness.get("/keys/prism/");
    assertTrue(listed.text.contains("\"" + name + "\""), listed.text);
    // The password "secret" must appear nowhere in the listing.
    assertFalse(listed.text.contains("secret"), listed.text);
    // Same name with a different store and password: refused because the name is taken, whatever
    // the content.
    Reply again = addKey("file", "application/octet-stream", keyStore("PKCS12", "x"),
        "name", "text/plain", name, "password", "text/plain", "x", "type", "text/plain", "PKCS12");
    assertEquals("A key named " + name + " already exists", again.body.get("message").getTextValue());

    assertTrue(Harness.delete("/keys/prism/" + name).body.get("value").getBooleanValue());
    assertFalse(Harness.get("/keys/prism/").text.contains("\"" + name + "\""));
    // A second delete of the removed name fails with 500 and names the key.
    Reply gone = Harness.delete("/keys/prism/" + name);
    assertEquals(500, gone.status);
    assertEquals("There is no key named " + name, gone.body.get("message").getTextValue());
  }

  @Test
  void addsAKeyGivenAsAJsonPart() throws Exception {
    String name = name("jks-");
    // Jackson writes the byte[] store as a base64 string in the JSON key field.
    String key = new ObjectMapper().writeValueAsString(Map.of("name", name, "keyType", "JKS",
        "password", "changeit", "key", keyStore("JKS", "changeit")));
    Reply added = addKey("key", "application/json", key);
    assertEquals(200, added.status, added.toString());
    assertEquals("JKS", added.body.get("keyType").getTextValue());
    assertTrue(Harness.get("/keys/prism/").text.contains("\"" + name + "\""));
  }

  @Test
  void refusesKeysThatDoNotParseForTheirType() throws Exception {
    String name = name("bad-");
    // The store is sealed with "right" but the form gives "wrong", so the server cannot open it as
    // PKCS12.
    Reply wrongPassword = addKey("file", "application/octet-stream", keyStore("PKCS12", "right"),
        "name", "text/plain", name, "password", "text/plain", "wrong", "type", "text/plain", "PKCS12");
    assertEquals(500, wrongPassword.status);
    assertTrue(wrongPassword.text.contains("is not a valid pkcs12 key"), wrongPassword.text);

    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    // An RSA public key in PEM form; the MIME encoder wraps the base64 at 76 characters per line.
    String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(
        generator.generateKeyPair().getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n";
    // The same PEM declared RSA_PRIVATE is refused, and the name must then be absent from the
    // listing, so a refused upload stores nothing.
    Reply asPrivate = addKey("file", "text/plain", pem, "name", "text/plain", name,
        "type", "text/plain", "RSA_PRIVATE");
    assertTrue(asPrivate.text.contains("is not a valid rsa_private key"), asPrivate.text);
    assertFalse(Harness.get("/keys/prism/").text.contains("\"" + name + "\""));

    // The name is reused successfully, which works only because the refused uploads left nothing
    // under it.
    Reply asPublic = addKey("file", "text/plain", pem, "name", "text/plain", name,
        "type", "text/plain", "RSA_PUBLIC");
    assertEquals(200, asPublic.status, asPublic.toString());
  }
}
