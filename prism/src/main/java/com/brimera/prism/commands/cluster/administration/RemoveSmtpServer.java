/*
 * Clears the SMTP server setting in one configuration modification and returns true. When none is
 * stored it throws a validation error, so a repeated call fails instead of quietly succeeding.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Removes the cluster's mail server setting.
 */
public class RemoveSmtpServer extends ZeusCommand<Void, PrimitiveDTO<Boolean>> {

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    modify(config -> {
      if (!config.hasSmtpServer()) {
        throw new ValidationException("No SMTP server is configured");
      }
      config.clearSmtpServer();
    });
    return PrimitiveDTO.wrap(true);
  }
}
