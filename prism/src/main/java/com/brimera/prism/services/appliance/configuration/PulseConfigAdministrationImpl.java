/*
 * Implements the Pulse contract by passing each call to an injected command object and wrapping
 * any failure in PulseConfigAdministrationException. The read calls execute on its command and
 * then returns getResult. The update first hands the DTO to init, then returns execute's value
 * cast to PulseConfigDTO. The fields are assigned only through the setters, so both must be set
 * before a request arrives.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.commands.appliance.configuration.GetPulseConfig;
import com.brimera.prism.commands.appliance.configuration.UpdatePulseConfig;
import com.brimera.prism.dto.appliance.configuration.PulseConfigDTO;
import com.brimera.prism.exception.appliance.configuration.PulseConfigAdministrationException;

import org.springframework.security.access.prepost.PreAuthorize;

public class PulseConfigAdministrationImpl implements PulseConfigAdministration {

  private GetPulseConfig getPulseConfig;
  private UpdatePulseConfig updatePulseConfig;

  /**
   * @see PulseConfigAdministration#getPulseConfig()
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_VIEWER')")
  public PulseConfigDTO getPulseConfig()
    throws PulseConfigAdministrationException {

    try {
      getPulseConfig.execute();
      return getPulseConfig.getResult();
    } catch (Exception e) {
      // Any exception, checked or unchecked, is wrapped here, so callers see only the declared
      // exception type.
      throw new PulseConfigAdministrationException(e);
    }
  }

  /**
   * @see PulseConfigAdministration#updatePulseConfig(PulseConfigDTO)
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_USER_ADMIN')")
  public PulseConfigDTO updatePulseConfig(PulseConfigDTO pulseConfig)
    throws PulseConfigAdministrationException {

    try {
      // init receives the new configuration before execute runs. A return value of another type
      // fails the cast and is wrapped below.
      updatePulseConfig.init(pulseConfig);
      return (PulseConfigDTO) updatePulseConfig.execute();
    } catch (Exception e) {
      throw new PulseConfigAdministrationException(e);
    }
  }

  /**
   * Sets the command that reads the pulse configuration.
   *
   * @param getPulseConfig  GetPulseConfig instance.
   */
  public void setGetPulseConfig(GetPulseConfig getPulseConfig) {
    this.getPulseConfig = getPulseConfig;
  }

  /**
   * Sets the command that updates the pulse configuration.
   *
   * @param updatePulseConfig  UpdatePulseConfig instance.
   */
  public void setUpdatePulseConfig(UpdatePulseConfig updatePulseConfig) {
    this.updatePulseConfig = updatePulseConfig;
  }
}
