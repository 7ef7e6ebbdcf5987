package com.brimera.prism.commands.health.check;

import com.brimera.prism.dto.health.check.HealthCheckDTO;
import com.brimera.util.base.CommandException;

import java.io.IOException;

import org.codehaus.jackson.node.ObjectNode;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Updates the health check that the DTO's id names (an unknown id is refused): the fields the DTO
 * sets replace the kept ones, and the check records who changed it and when. Returns the check as
 * stored.
 */
public class UpdateHealthCheck extends HealthCheckCommand<HealthCheckDTO, HealthCheckDTO> {

  public void init(HealthCheckDTO healthCheck) {
    setParameter(healthCheck);
  }

  @Override
  protected HealthCheckDTO doExecute() throws CommandException {
    HealthCheckDTO change = getParameter();
    ObjectNode check = MAPPER.valueToTree(find(change.getId()));
    check.putAll((ObjectNode) MAPPER.valueToTree(change));
    check.put("modifiedTimeStampInUsecs", System.currentTimeMillis() * 1000);
    check.put("modifiedByUsername",
        SecurityContextHolder.getContext().getAuthentication().getName());
    HealthCheckDTO updated;
    try {
      updated = MAPPER.treeToValue(check, HealthCheckDTO.class);
    } catch (IOException e) {
      throw new CommandException("Invalid health check: " + e.getMessage(), e);
    }
    write(updated);
    return updated;
  }
}
