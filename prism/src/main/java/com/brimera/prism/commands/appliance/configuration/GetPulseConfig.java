package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.ClusterDTO.SupportInformationVerbosityType;
import com.brimera.prism.dto.appliance.configuration.PulseConfigDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.ArrayList;

/**
 * The Pulse setting: whether the cluster reports to support, to which addresses and in how much
 * detail, with the mail server and the support tunnel the reports go through.
 */
public class GetPulseConfig extends ZeusCommand<Void, PulseConfigDTO> {

  @Override
  protected PulseConfigDTO doExecute() throws CommandException {
    return toDto(config());
  }

  static PulseConfigDTO toDto(ConfigurationProto config) {
    ConfigurationProto.Pulse pulse = config.getPulse();
    PulseConfigDTO dto = new PulseConfigDTO();
    dto.setEnable(pulse.getEnable());
    dto.setEnableDefaultBrimeraEmail(pulse.getEnableDefaultEmail());
    dto.setDefaultBrimeraEmail(pulse.hasDefaultEmail() ? pulse.getDefaultEmail() : null);
    dto.setEmailContactList(new ArrayList<>(pulse.getEmailContactListList()));
    dto.setVerbosityType(config.hasSupportVerbosityType()
        ? SupportInformationVerbosityType.valueOf(config.getSupportVerbosityType()) : null);
    dto.setSmtpServer(GetSmtpServer.toDto(config));
    dto.setTunnelDetails(GetRemoteSupportConfig.tunnelDetails(config));
    return dto;
  }
}
