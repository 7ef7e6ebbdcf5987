package com.brimera.prism.commands.hades;

import com.brimera.util.base.CommandException;

/**
 * Has the hades of the node that holds the disk accept it with the data an earlier cluster left
 * on it, and add it to the cluster.
 */
public class AcceptAndAddOldDisk extends HadesCommand<String, Boolean> {

  public void init(String serialNumber) {
    setParameter(serialNumber);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return callDiskNode("add_old_disk", getParameter());
  }
}
