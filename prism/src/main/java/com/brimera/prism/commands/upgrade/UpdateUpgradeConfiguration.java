/*
 * Serializes the configuration to JSON and writes it to the type's znode under the configuration
 * root, creating the znode when it is absent. It returns the same object it was given.
 */
package com.brimera.prism.commands.upgrade;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.upgrade.SoftwareDTO.SoftwareType;
import com.brimera.prism.dto.upgrade.UpgradeConfigurationDTO;
import com.brimera.util.base.CommandException;

/**
 * Sets the upgrade configuration of a software type (the firmware types share one).
 */
public class UpdateUpgradeConfiguration
    extends AbstractCommand<UpgradeConfigurationDTO, UpgradeConfigurationDTO> {

  private final SoftwareStore store;
  private SoftwareType softwareType;

  public UpdateUpgradeConfiguration(SoftwareStore store) {
    this.store = store;
  }

  public void init(SoftwareType softwareType, UpgradeConfigurationDTO configuration) {
    this.softwareType = softwareType;
    setParameter(configuration);
  }

  @Override
  protected UpgradeConfigurationDTO doExecute() throws CommandException {
    // With create set, the write's result is true whenever it does not throw, so it is ignored.
    // Types with one ZooKeeper path overwrite each other's configuration.
    store.write(SoftwareStore.CONFIGURATION_ZNODE + "/" + softwareType.getZkPath(),
        SoftwareStore.json(getParameter()), true);
    return getParameter();
  }
}
