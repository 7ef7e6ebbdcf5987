/*
 * Maps the optional SMTP server of the cluster configuration to a DTO with address, port,
 * username, security mode and sender address. toDto is static and works on any configuration
 * proto. doExecute only reads the current configuration and wraps failures.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.appliance.configuration.SmtpServerDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import lombok.Setter;

/**
 * The mail server of the cluster configuration, null when none is set. Its password is never
 * returned.
 */
public class GetSmtpServer extends AbstractCommand<Void, SmtpServerDTO> {

  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  @Override
  protected SmtpServerDTO doExecute() throws CommandException {
    try {
      return toDto(zeusConfiguration.get());
    } catch (Exception e) {
      throw new CommandException("Failed to read the SMTP server: " + e.getMessage(), e);
    }
  }

  public static SmtpServerDTO toDto(ConfigurationProto config) {
    // Without this check, getSmtpServer would answer an empty default message and the DTO would be
    // full of blanks.
    if (!config.hasSmtpServer()) {
      return null;
    }
    ConfigurationProto.SmtpServer smtp = config.getSmtpServer();
    SmtpServerDTO dto = new SmtpServerDTO();
    dto.setAddress(smtp.getAddress());
    // Each optional field goes through its hasX check, so unset fields come out null rather than
    // as their defaults. Unset security mode is passed to fromString as null.
    dto.setPort(smtp.hasPort() ? smtp.getPort() : null);
    dto.setUsername(smtp.hasUsername() ? smtp.getUsername() : null);
    dto.setSecureMode(
        SmtpServerDTO.SecurityMode.fromString(smtp.hasSecureMode() ? smtp.getSecureMode() : null));
    dto.setFromEmailAddress(smtp.hasFromEmailAddress() ? smtp.getFromEmailAddress() : null);
    return dto;
  }
}
