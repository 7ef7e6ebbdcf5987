/*
 * Returns the node hardware layout by running one injected command and reading its result. Any
 * failure is rethrown as HostAdministrationException. The command must be set through
 * setGetNodeHardwareConfig before the first call.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.commands.appliance.configuration.GetNodeHardwareConfig;
import com.brimera.prism.dto.appliance.configuration.NodeHardwareLayoutDTO;
import com.brimera.prism.exception.appliance.configuration.HostAdministrationException;

import java.util.List;

public class HardwareConfigurationImpl implements HardwareConfiguration {

  private GetNodeHardwareConfig getNodeHardwareConfig;

  @Override
  public List<NodeHardwareLayoutDTO> getNodeHardwareConfig() throws HostAdministrationException {
    try {
      // execute must come before getResult, because the result is read from the same command
      // instance after it runs.
      getNodeHardwareConfig.execute();
      return getNodeHardwareConfig.getResult();
    } catch (Exception e) {
      throw new HostAdministrationException(e);
    }
  }

  public void setGetNodeHardwareConfig(GetNodeHardwareConfig getNodeHardwareConfig) {
    this.getNodeHardwareConfig = getNodeHardwareConfig;
  }
}
