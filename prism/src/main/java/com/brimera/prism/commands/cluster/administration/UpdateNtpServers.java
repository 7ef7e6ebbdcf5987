package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.util.base.CommandException;

/**
 * Adds servers to, or removes them from, the NTP servers of the cluster (addresses or host
 * names).
 */
public class UpdateNtpServers extends UpdateConfigList<Boolean> {

  public UpdateNtpServers() {
    super("ntp_servers", "NTP server");
  }

  @Override
  protected boolean isValid(String entry) {
    return ValidationUtils.isValidIpAddress(entry) || ValidationUtils.isFqdnString(entry);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return update();
  }
}
