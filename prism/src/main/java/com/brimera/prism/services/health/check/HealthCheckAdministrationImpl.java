/*
 * Implements the health check resource by delegating to three injected commands and returning
 * their results directly, without the PrimitiveDTO wrapping the Genesis and Hades services use.
 * The list command takes no input and is only executed, while the single-get and update commands
 * are first initialized with the id or DTO; getResult is read after execute on the same reused
 * instance. Reads are open to cluster viewers, but updates need ROLE_CLUSTER_ADMIN.
 */
package com.brimera.prism.services.health.check;

import com.brimera.prism.commands.health.check.GetHealthCheck;
import com.brimera.prism.commands.health.check.GetHealthChecks;
import com.brimera.prism.commands.health.check.UpdateHealthCheck;
import com.brimera.prism.dto.health.check.HealthCheckDTO;
import com.brimera.prism.exception.health.check.HealthCheckAdministrationException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;

public class HealthCheckAdministrationImpl implements HealthCheckAdministration {

  private GetHealthCheck getHealthCheck;

  private GetHealthChecks getHealthChecks;

  private UpdateHealthCheck updateHealthCheck;

  /**
   * Get the list of the {@link HealthCheckDTO}
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', '"
      + "ROLE_CLUSTER_VIEWER')")
  public List<HealthCheckDTO> getHealthChecks() throws HealthCheckAdministrationException {
    try {
      // No init step because the list takes no parameters.
      getHealthChecks.execute();
      return getHealthChecks.getResult();
    } catch (final Exception e) {
      // Every exception, including a null command before injection, is wrapped so callers see one
      // checked type.
      throw new HealthCheckAdministrationException(e);
    }
  }

  /**
   * Get the {@link HealthCheckDTO} with the specified identifier
   * @param healthCheckId- The identifier of the health check to be fetched.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', '"
      + "ROLE_CLUSTER_VIEWER')")
  public HealthCheckDTO getHealthCheck(String healthCheckId) throws HealthCheckAdministrationException {
    try {
      getHealthCheck.init(healthCheckId);
      getHealthCheck.execute();
      return getHealthCheck.getResult();
    } catch (final Exception e) {
      throw new HealthCheckAdministrationException(e);
    }
  }

  /**
   * Update the health checks details fields.
   * @param healthCheckDTO- {@link HealthCheckDTO} object to be updated.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public HealthCheckDTO updateHealthCheck(HealthCheckDTO healthCheckDTO)
      throws HealthCheckAdministrationException {
    // Only ROLE_CLUSTER_ADMIN passes here, so a viewer who can read checks is refused by Spring
    // Security on update.
    try {
      updateHealthCheck.init(healthCheckDTO);
      updateHealthCheck.execute();
      return updateHealthCheck.getResult();
    } catch (final Exception e) {
      throw new HealthCheckAdministrationException(e);
    }
  }

  /**
   * Setters are the only way the commands are supplied; each field stays null until its setter
   * runs.
   */
  public void setGetHealthCheck(GetHealthCheck getHealthCheck) {
    this.getHealthCheck = getHealthCheck;
  }

  public void setGetHealthChecks(GetHealthChecks getHealthChecks) {
    this.getHealthChecks = getHealthChecks;
  }

  public void setUpdateHealthCheck(UpdateHealthCheck updateHealthCheck) {
    this.updateHealthCheck = updateHealthCheck;
  }

}
