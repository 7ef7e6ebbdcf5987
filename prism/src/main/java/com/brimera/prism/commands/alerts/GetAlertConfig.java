/*
 * Reads the alert e-mail settings from the cluster configuration and turns them into an
 * AlertConfigDTO. doExecute fetches the configuration through zeusConfiguration, which must be set
 * beforehand, and hands it to the static toDto. toDto fills the mail server and tunnel parts
 * through GetSmtpServer.toDto and GetRemoteSupportConfig.tunnelDetails.
 */
package com.brimera.prism.commands.alerts;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.commands.appliance.configuration.GetRemoteSupportConfig;
import com.brimera.prism.commands.appliance.configuration.GetSmtpServer;
import com.brimera.prism.dto.appliance.configuration.AlertConfigDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.ArrayList;

import lombok.Setter;

/**
 * The alert e-mail configuration: whether alerts are mailed, to the default support address and
 * to which contacts, with the mail server and the support tunnel they go through.
 */
public class GetAlertConfig extends AbstractCommand<Void, AlertConfigDTO> {

  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  @Override
  protected AlertConfigDTO doExecute() throws CommandException {
    // Any failure, including an unset zeusConfiguration, surfaces as a CommandException carrying
    // the cause's message.
    try {
      return toDto(zeusConfiguration.get());
    } catch (Exception e) {
      throw new CommandException("Failed to read the alert configuration: " + e.getMessage(), e);
    }
  }

  /**
   * Being static, it needs no command instance and works on any configuration passed in.
   */
  static AlertConfigDTO toDto(ConfigurationProto config) {
    ConfigurationProto.AlertEmail email = config.getAlertEmail();
    AlertConfigDTO dto = new AlertConfigDTO();
    dto.setEnable(email.getEnable());
    dto.setEnableDefaultBrimeraEmail(email.getEnableDefaultEmail());
    // An unset default address becomes null, so callers can tell it apart from a set one.
    dto.setDefaultBrimeraEmail(email.hasDefaultEmail() ? email.getDefaultEmail() : null);
    // The contacts are copied into a new ArrayList, so the DTO holds its own list.
    dto.setEmailContactList(new ArrayList<>(email.getEmailContactListList()));
    dto.setSmtpServer(GetSmtpServer.toDto(config));
    dto.setTunnelDetails(GetRemoteSupportConfig.tunnelDetails(config));
    return dto;
  }
}
