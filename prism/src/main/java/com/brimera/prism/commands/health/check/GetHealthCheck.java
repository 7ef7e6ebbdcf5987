package com.brimera.prism.commands.health.check;

import com.brimera.prism.dto.health.check.HealthCheckDTO;
import com.brimera.util.base.CommandException;

/**
 * Reads one health check by its id; an unknown id is refused.
 */
public class GetHealthCheck extends HealthCheckCommand<String, HealthCheckDTO> {

  public void init(String healthCheckId) {
    setParameter(healthCheckId);
  }

  @Override
  protected HealthCheckDTO doExecute() throws CommandException {
    return find(getParameter());
  }
}
