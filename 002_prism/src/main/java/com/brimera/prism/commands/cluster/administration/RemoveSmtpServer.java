package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import lombok.Setter;

/**
 * Removes the cluster's mail server setting.
 */
public class RemoveSmtpServer extends AbstractCommand<Void, PrimitiveDTO<Boolean>> {

  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    zeusConfiguration.modify(config -> {
      if (!config.hasSmtpServer()) {
        throw new ValidationException("No SMTP server is configured");
      }
      config.clearSmtpServer();
    });
    return PrimitiveDTO.wrap(true);
  }
}
