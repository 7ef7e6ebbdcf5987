package com.brimera.prism.services.cluster.administration;

import static com.brimera.prism.services.cluster.administration.ClusterAdministrationTest.assertOk;
import static com.brimera.prism.services.cluster.administration.ClusterAdministrationTest.assertRefused;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.standin.StandInCluster;
import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.internet.MimeMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** /cluster's mail server, e-mail, public keys and lockdown, end to end. */
class ClusterMailAndKeysTest {

  /**
   * A well-formed ed25519 key line with a trailing comment, which the public key endpoint accepts.
   */
  private static final String KEY =
      "ssh-ed25519 AAAAC3NzaC1lZDI1NTE5AAAAIAcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8gISIjJCUm ops@demo";

  @Test
  void setsSendsThroughAndRemovesTheSmtpServer() throws Exception {
    Reply modes = Harness.get("/cluster/smtp/security_modes");
    // The reply text is compared whole, so the modes must come in this order.
    assertEquals("[\"STARTTLS\",\"SSL\",\"NONE\"]", modes.text);

    // secureMode is sent in lower case and comes back as NONE.
    Map<String, Object> smtp = new HashMap<>(Map.of("address", "localhost",
        "port", StandInCluster.SMTP_PORT, "secureMode", "none",
        "fromEmailAddress", "cluster@demo.example", "username", "mailer", "password", "pw"));
    Reply set = Harness.put("/cluster/smtp", smtp);
    assertOk(set);
    assertEquals("mailer", set.body.get("username").getTextValue());
    // The password is stored but not returned.
    assertNull(set.body.get("password").getTextValue());
    assertEquals("NONE", Harness.get("/cluster/smtp").body.get("secureMode").getTextValue());
    // Only address is sent, and it is refused for its space and !.
    assertRefused(Harness.put("/cluster/smtp", Map.of("address", "bad host!")), "Invalid SMTP");

    // A unique subject singles this e-mail out from any others the mail server holds.
    String subject = "test " + System.nanoTime();
    assertOk(Harness.post("/cluster/send_email", Map.of("recipients",
        List.of("ops@demo.example"), "subject", subject, "text", "It works.")));
    MimeMessage mail = null;
    // Keeps the last message with that subject, or null if none arrived.
    for (MimeMessage message : StandInCluster.start().mailServer().getReceivedMessages()) {
      mail = subject.equals(message.getSubject()) ? message : mail;
    }
    assertNotNull(mail, "the e-mail did not arrive");
    assertEquals("cluster@demo.example", mail.getFrom()[0].toString());
    assertEquals("It works.", GreenMailUtil.getBody(mail).trim());

    assertOk(Harness.delete("/cluster/smtp"));
    // After deletion, reading, sending and deleting again are all refused.
    assertRefused(Harness.get("/cluster/smtp"), "SMTP server config does not exist");
    assertRefused(Harness.post("/cluster/send_email", Map.of("recipients",
        List.of("ops@demo.example"))), "No SMTP server is configured");
    assertRefused(Harness.delete("/cluster/smtp"), "No SMTP server is configured");
    // Leaves an SMTP server configured, at port 2525 with another from address.
    assertOk(Harness.put("/cluster/smtp", Map.of("address", "localhost", "port", 2525,
        "fromEmailAddress", "demo-cluster@demo.example")));
  }

  @Test
  void keepsPublicKeysAndLocksDownOnlyWithOne() throws Exception {
    // With no key stored, lockdown cannot start.
    assertRefused(Harness.post("/cluster/lockdown/enable", null), "needs a public key");
    // The key text must parse as an SSH public key, and the name may not hold a space.
    assertRefused(Harness.post("/cluster/public_keys/", Map.of("name", "ops", "key",
        "ssh-rsa bm90IGEga2V5")), "not an SSH public key");
    assertRefused(Harness.post("/cluster/public_keys/", Map.of("name", "ops key", "key", KEY)),
        "Invalid public key name");

    assertOk(Harness.post("/cluster/public_keys/", Map.of("name", "ops", "key", KEY)));
    assertEquals(KEY, Harness.get("/cluster/public_keys/ops").body.get("key").getTextValue());
    assertRefused(Harness.post("/cluster/public_keys/", Map.of("name", "ops", "key", KEY)),
        "already exists");

    assertOk(Harness.post("/cluster/lockdown/enable", null));
    assertTrue(Harness.get("/cluster/").body.get("enableLockDown").getBooleanValue());
    // Under lockdown the only key cannot be removed. Lockdown is turned off through /lockdown/
    // with value false.
    assertRefused(Harness.delete("/cluster/public_keys/ops"), "under lockdown");
    assertOk(Harness.post("/cluster/lockdown/", Map.of("value", false)));
    assertFalse(Harness.get("/cluster/").body.get("enableLockDown").getBooleanValue());

    assertOk(Harness.delete("/cluster/public_keys/ops"));
    // No keys remain, so the store held only ops.
    assertEquals(0, Harness.get("/cluster/public_keys").body.size());
    assertRefused(Harness.delete("/cluster/public_keys/ops"), "No public key named 'ops'");
  }
}
