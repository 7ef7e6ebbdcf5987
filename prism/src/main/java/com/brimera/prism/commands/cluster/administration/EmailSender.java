/*
 * Sends one plain-text e-mail through the SMTP server stored in the cluster configuration, using
 * JavaMail. It checks the recipients and the server, then builds session properties keyed by the
 * protocol chosen from the security mode. It fills a MIME message, connects, sends to all
 * recipients and closes the transport. Any messaging failure becomes a CommandException carrying
 * only the trimmed message; success returns true.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.EmailDTO;
import com.brimera.prism.dto.appliance.configuration.SmtpServerDTO.SecurityMode;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends an e-mail through the cluster's SMTP server, with its security mode and credentials, from
 * its sender address.
 */
public class EmailSender extends ZeusCommand<EmailDTO, PrimitiveDTO<Boolean>> {

  /**
   * Connect and read time-out in milliseconds, as a string because JavaMail reads these properties
   * as strings; 30000 is 30 seconds.
   */
  private static final String TIMEOUT_MILLIS = "30000";

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    EmailDTO email = getParameter();
    if (email == null || email.getRecipients() == null || email.getRecipients().isEmpty()) {
      throw new ValidationException("The e-mail has no recipients");
    }
    ConfigurationProto.SmtpServer smtp = config().getSmtpServer();
    if (!smtp.hasAddress()) {
      throw new ValidationException("No SMTP server is configured");
    }
    SecurityMode mode = SecurityMode.fromString(smtp.getSecureMode());
    // SSL uses the smtps transport from the start, so every property below is keyed under that
    // name; STARTTLS and NONE stay on smtp.
    String protocol = mode == SecurityMode.SSL ? "smtps" : "smtp";
    Properties properties = new Properties();
    properties.put("mail.transport.protocol", protocol);
    properties.put("mail." + protocol + ".host", smtp.getAddress());
    properties.put("mail." + protocol + ".port", String.valueOf(smtp.getPort()));
    properties.put("mail." + protocol + ".connectiontimeout", TIMEOUT_MILLIS);
    properties.put("mail." + protocol + ".timeout", TIMEOUT_MILLIS);
    // Authentication is on only when a user name is stored; otherwise connect below passes nulls.
    properties.put("mail." + protocol + ".auth", String.valueOf(smtp.hasUsername()));
    if (mode == SecurityMode.STARTTLS) {
      // These keys are fixed to smtp, which matches because STARTTLS never selects smtps; required
      // makes the send fail instead of going on in clear text when the server offers no STARTTLS.
      properties.put("mail.smtp.starttls.enable", "true");
      properties.put("mail.smtp.starttls.required", "true");
    }
    Session session = Session.getInstance(properties);
    try {
      MimeMessage message = new MimeMessage(session);
      if (smtp.hasFromEmailAddress()) {
        message.setFrom(new InternetAddress(smtp.getFromEmailAddress()));
      } else {
        // With no stored sender, JavaMail fills the From header from the local address it derives
        // from the session.
        message.setFrom();
      }
      for (String recipient : email.getRecipients()) {
        // Strict parsing: a malformed recipient throws AddressException, a MessagingException,
        // before any connection is made.
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient, true));
      }
      message.setSubject(email.getSubject() == null ? "" : email.getSubject(), "UTF-8");
      message.setText(email.getText() == null ? "" : email.getText(), "UTF-8");
      message.saveChanges();
      Transport transport = session.getTransport();
      try {
        transport.connect(smtp.hasUsername() ? smtp.getUsername() : null,
            smtp.hasUsername() ? smtp.getPassword() : null);
        transport.sendMessage(message, message.getAllRecipients());
      } finally {
        transport.close();
      }
    } catch (MessagingException e) {
      // The server's reply alone (its line end dropped), without the cause, is what callers see.
      throw new CommandException(
          "Failed to send the e-mail: " + String.valueOf(e.getMessage()).trim());
    }
    return PrimitiveDTO.wrap(true);
  }
}
