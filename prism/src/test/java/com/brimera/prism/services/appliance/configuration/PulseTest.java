/*
 * Checks the Pulse settings endpoint: a put changes only the fields it carries, the SMTP password
 * is never echoed, and a value that cannot be mapped gives 400. The first test reads the settings
 * before changing them and puts that body back at the end, because the mail server it changes is
 * the cluster's own.
 */
package com.brimera.prism.services.appliance.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** /pulse end to end: the setting kept in the cluster configuration. */
class PulseTest {

  @Test
  void updatesTheFieldsGivenAndKeepsTheOthers() throws Exception {
    // Read before any change, so the last put can restore the mail server.
    JsonNode original = Harness.get("/pulse/").body;
    Reply updated = Harness.put("/pulse/", Map.of("enable", true,
        "emailContactList", List.of("ops@demo.example"), "verbosityType", "BASIC_COREDUMP",
        "smtpServer", Map.of("address", "mail.demo.example", "port", 587,
            "password", "smtp-secret", "secureMode", "starttls")));
    assertEquals(200, updated.status, updated.toString());
    // The SMTP password sent in this put does not appear in its reply.
    assertFalse(updated.text.contains("smtp-secret"), updated.text);

    // A put with only the verbosity; the reads below show enable, the contact list and the mail
    // server kept from the put before.
    Harness.put("/pulse/", Map.of("verbosityType", "ALL"));
    JsonNode pulse = Harness.get("/pulse/").body;
    assertTrue(pulse.get("enable").getBooleanValue());
    assertEquals("ops@demo.example", pulse.get("emailContactList").get(0).getTextValue());
    assertEquals("ALL", pulse.get("verbosityType").getTextValue());
    // Pulse's verbosity is the cluster's support verbosity.
    assertEquals("ALL", Harness.get("/cluster/").body.get("supportVerbosityType").getTextValue());
    assertEquals("mail.demo.example", pulse.get("smtpServer").get("address").getTextValue());
    // The secure mode sent as "starttls" reads back in upper case.
    assertEquals("STARTTLS", pulse.get("smtpServer").get("secureMode").getTextValue());

    // The mail server is the cluster's: put it back as it was.
    assertEquals(200, Harness.put("/pulse/", original.toString()).status);
    assertEquals(original.get("smtpServer"), Harness.get("/pulse/").body.get("smtpServer"));
  }

  @Test
  void aValueJacksonCannotMapIsABadRequestWithTheFirstLineOfItsError() throws Exception {
    Reply refused = Harness.put("/pulse/", Map.of("verbosityType", "LOUD"));
    assertEquals(400, refused.status, refused.toString());
    // Only the end of the message is compared, the part that names the rejected value.
    assertTrue(refused.body.get("message").getTextValue().endsWith(
        "from String value 'LOUD': value not one of declared Enum instance names"), refused.text);
  }
}
