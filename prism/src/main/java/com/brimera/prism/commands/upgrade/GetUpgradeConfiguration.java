/*
 * Reads a software type's upgrade configuration from its znode and parses it from JSON. A missing
 * znode yields a default configuration with automatic downloads off, not an error.
 */
package com.brimera.prism.commands.upgrade;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.upgrade.SoftwareDTO.SoftwareType;
import com.brimera.prism.dto.upgrade.UpgradeConfigurationDTO;
import com.brimera.util.base.CommandException;

/**
 * The upgrade configuration of a software type; automatic downloads are off until it is set.
 */
public class GetUpgradeConfiguration extends AbstractCommand<SoftwareType, UpgradeConfigurationDTO> {

  private final SoftwareStore store;

  public GetUpgradeConfiguration(SoftwareStore store) {
    this.store = store;
  }

  public void init(SoftwareType softwareType) {
    setParameter(softwareType);
  }

  @Override
  protected UpgradeConfigurationDTO doExecute() throws CommandException {
    // The path uses the type's ZooKeeper path, so types that share that path read one
    // configuration.
    byte[] data = store.read(SoftwareStore.CONFIGURATION_ZNODE + "/" + getParameter().getZkPath());
    try {
      if (data == null) {
        UpgradeConfigurationDTO configuration = new UpgradeConfigurationDTO();
        configuration.setEnableAutomaticDownloads(false);
        return configuration;
      }
      // Any parse failure, including JSON that does not fit the DTO, is reported as a malformed
      // configuration.
      return SoftwareStore.MAPPER.readValue(data, 0, data.length, UpgradeConfigurationDTO.class);
    } catch (Exception e) {
      throw new CommandException("Malformed upgrade configuration: " + e.getMessage(), e);
    }
  }
}
