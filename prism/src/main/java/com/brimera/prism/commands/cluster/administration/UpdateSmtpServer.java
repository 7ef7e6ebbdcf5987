/*
 * Validates an SMTP server DTO and fills defaults for the security mode and port. It builds a
 * fresh SmtpServer message and stores it in place of the old one in one modification, then
 * converts the stored result back with GetSmtpServer.toDto. An invalid address or port fails
 * before anything is built.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.GetSmtpServer;
import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.prism.dto.appliance.configuration.SmtpServerDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.SmtpServer;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Sets the mail server the cluster sends through: its address, port (by default 25, or 465 for
 * SSL), security mode (NONE unless given), optional credentials and sender address. Returns the
 * setting as stored, less the password.
 */
public class UpdateSmtpServer extends ZeusCommand<SmtpServerDTO, SmtpServerDTO> {

  public void setSmtpServer(SmtpServerDTO smtpServer) {
    setParameter(smtpServer);
  }

  @Override
  protected SmtpServerDTO doExecute() throws CommandException {
    SmtpServerDTO dto = getParameter();
    // && binds tighter than ||, so this reads: no DTO, or an address that is neither an IP address
    // nor a host name.
    if (dto == null || !ValidationUtils.isValidIpAddress(dto.getAddress())
        && !ValidationUtils.isFqdnString(dto.getAddress())) {
      throw new ValidationException("Invalid SMTP server address "
          + (dto == null ? null : dto.getAddress()));
    }
    SmtpServerDTO.SecurityMode mode =
        dto.getSecureMode() == null ? SmtpServerDTO.SecurityMode.NONE : dto.getSecureMode();
    // An explicit port wins; otherwise SSL gives 465 and NONE or STARTTLS give 25.
    int port = dto.getPort() != null ? dto.getPort()
        : mode == SmtpServerDTO.SecurityMode.SSL ? 465 : 25;
    if (!ValidationUtils.isValidSystemPort(port)) {
      throw new ValidationException("Invalid SMTP server port " + port);
    }
    SmtpServer.Builder smtp = SmtpServer.newBuilder().setAddress(dto.getAddress()).setPort(port)
        .setSecureMode(mode.name());
    if (dto.getUsername() != null) {
      // A user name with no password stores an empty password, since a stored user name switches
      // on authentication when sending.
      smtp.setUsername(dto.getUsername())
          .setPassword(dto.getPassword() == null ? "" : dto.getPassword());
    }
    if (dto.getFromEmailAddress() != null) {
      try {
        // Strict parsing only to validate; the original string is what gets stored.
        new InternetAddress(dto.getFromEmailAddress(), true);
      } catch (AddressException e) {
        throw new ValidationException("Invalid sender address " + dto.getFromEmailAddress());
      }
      smtp.setFromEmailAddress(dto.getFromEmailAddress());
    }
    return GetSmtpServer.toDto(modify(config -> config.setSmtpServer(smtp)));
  }
}
