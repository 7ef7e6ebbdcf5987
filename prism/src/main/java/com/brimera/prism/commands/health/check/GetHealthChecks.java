package com.brimera.prism.commands.health.check;

import com.brimera.prism.dto.health.check.HealthCheckDTO;
import com.brimera.util.base.CommandException;

import java.util.List;

/**
 * Lists every health check kept in the insights service.
 */
public class GetHealthChecks extends HealthCheckCommand<Void, List<HealthCheckDTO>> {

  @Override
  protected List<HealthCheckDTO> doExecute() throws CommandException {
    return read();
  }
}
