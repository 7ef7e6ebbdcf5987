/*
 * Applies a partial update of the Pulse settings. The SMTP fields are checked and gathered into a
 * standalone builder before the configuration change starts. Then one change copies every non-null
 * field into the stored Pulse block, the cluster's support verbosity and the stored SMTP server.
 * The configuration that modify returns goes through GetPulseConfig.toDto, so the caller sees what
 * was stored.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.PulseConfigDTO;
import com.brimera.prism.dto.appliance.configuration.SmtpServerDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

/**
 * Changes the Pulse setting: the fields given (enable, the default address and its flag, the
 * contacts, the verbosity (the cluster's support verbosity), the mail server's fields) replace the
 * stored ones. The tunnel is set through the HTTP proxies and service centers. Returns the setting
 * as stored.
 */
public class UpdatePulseConfig extends ZeusCommand<PulseConfigDTO, PulseConfigDTO> {

  public void init(PulseConfigDTO pulseConfig) {
    setParameter(pulseConfig);
  }

  @Override
  protected PulseConfigDTO doExecute() throws CommandException {
    PulseConfigDTO update = getParameter();
    // Built outside modify so that a missing address fails before any change; it holds only the
    // SMTP fields the DTO sets.
    ConfigurationProto.SmtpServer.Builder smtp = ConfigurationProto.SmtpServer.newBuilder();
    SmtpServerDTO smtpDto = update.getSmtpServer();
    if (smtpDto != null) {
      // An SMTP block without an address is refused, even when it would only change the port or
      // the password.
      if (smtpDto.getAddress() == null) {
        throw new ValidationException("The SMTP server address is not specified");
      }
      smtp.setAddress(smtpDto.getAddress());
      if (smtpDto.getPort() != null) {
        smtp.setPort(smtpDto.getPort());
      }
      if (smtpDto.getUsername() != null) {
        smtp.setUsername(smtpDto.getUsername());
      }
      if (smtpDto.getPassword() != null) {
        smtp.setPassword(smtpDto.getPassword());
      }
      if (smtpDto.getSecureMode() != null) {
        smtp.setSecureMode(smtpDto.getSecureMode().name());
      }
      if (smtpDto.getFromEmailAddress() != null) {
        smtp.setFromEmailAddress(smtpDto.getFromEmailAddress());
      }
    }
    return GetPulseConfig.toDto(modify(config -> {
      ConfigurationProto.Pulse.Builder pulse = config.getPulseBuilder();
      if (update.getEnable() != null) {
        pulse.setEnable(update.getEnable());
      }
      if (update.getEnableDefaultBrimeraEmail() != null) {
        pulse.setEnableDefaultEmail(update.getEnableDefaultBrimeraEmail());
      }
      if (update.getDefaultBrimeraEmail() != null) {
        pulse.setDefaultEmail(update.getDefaultBrimeraEmail());
      }
      if (update.getEmailContactList() != null) {
        // A given contact list replaces the stored one entirely: an empty list clears it, a null
        // list keeps it.
        pulse.clearEmailContactList().addAllEmailContactList(update.getEmailContactList());
      }
      if (update.getVerbosityType() != null) {
        config.setSupportVerbosityType(update.getVerbosityType().name());
      }
      if (smtpDto != null) {
        // mergeFrom copies only the fields set in smtp, so an SMTP field left null keeps its
        // stored value; a DTO with only address and port keeps the stored username and password.
        config.getSmtpServerBuilder().mergeFrom(smtp.build());
      }
    }));
  }
}
