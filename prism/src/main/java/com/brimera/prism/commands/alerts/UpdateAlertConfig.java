/*
 * Validates and applies a partial change to the alert e-mail settings in the cluster configuration
 * held by zeusConfiguration. Every address given, both contacts and the default, is parsed
 * strictly first, so one bad address stops the whole change before anything is written. Inside
 * modify, each field left null keeps its stored value, and a contact list, when given, replaces
 * the stored list. The configuration that modify returns is converted back by
 * GetAlertConfig.toDto.
 */
package com.brimera.prism.commands.alerts;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.appliance.configuration.AlertConfigDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import lombok.Setter;

/**
 * Changes the alert e-mail configuration: the fields given (enable, the default address and its
 * flag, the contact list) replace the stored ones. Returns the configuration as stored.
 */
public class UpdateAlertConfig extends AbstractCommand<AlertConfigDTO, AlertConfigDTO> {

  /**
   * Must be set before execution; doExecute calls modify on it.
   */
  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  public void init(AlertConfigDTO alertConfig) {
    setParameter(alertConfig);
  }

  @Override
  protected AlertConfigDTO doExecute() throws CommandException {
    AlertConfigDTO update = getParameter();
    if (update == null) {
      throw new ValidationException("No alert configuration given");
    }
    // Gathers the contacts and the default address into one list so a single loop checks them all;
    // a null list or a null default adds nothing.
    List<String> addresses = new ArrayList<>();
    if (update.getEmailContactList() != null) {
      addresses.addAll(update.getEmailContactList());
    }
    if (update.getDefaultBrimeraEmail() != null) {
      addresses.add(update.getDefaultBrimeraEmail());
    }
    for (String address : addresses) {
      try {
        // The strict flag makes InternetAddress apply its stricter syntax checks; the parsed
        // result is discarded, and only the AddressException matters.
        new InternetAddress(address, true);
      } catch (AddressException e) {
        throw new ValidationException("Invalid e-mail address '" + address + "'");
      }
    }
    return GetAlertConfig.toDto(zeusConfiguration.modify(config -> {
      ConfigurationProto.AlertEmail.Builder email = config.getAlertEmailBuilder();
      if (update.getEnable() != null) {
        email.setEnable(update.getEnable());
      }
      if (update.getEnableDefaultBrimeraEmail() != null) {
        email.setEnableDefaultEmail(update.getEnableDefaultBrimeraEmail());
      }
      if (update.getDefaultBrimeraEmail() != null) {
        email.setDefaultEmail(update.getDefaultBrimeraEmail());
      }
      if (update.getEmailContactList() != null) {
        // Clearing first makes this a replacement, not an append: given [a, b] over stored [c],
        // the result is [a, b]; an empty list clears all contacts.
        email.clearEmailContactList().addAllEmailContactList(update.getEmailContactList());
      }
    }));
  }
}
