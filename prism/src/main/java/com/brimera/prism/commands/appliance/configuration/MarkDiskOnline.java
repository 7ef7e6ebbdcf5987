package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;

/**
 * Brings a disk of the cluster configuration that went offline back online.
 */
public class MarkDiskOnline extends HardwareCommand<String, Boolean> {

  public void setDiskId(String diskId) {
    setParameter(diskId);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return modify(config -> disk(config, getParameter()).setOnline(true));
  }
}
