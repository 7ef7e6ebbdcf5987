package com.brimera.prism.commands.hades;

import com.brimera.util.base.CommandException;

/**
 * Has the hades of the node that holds the disk repartition it and add it to the cluster.
 */
public class PrepareAndAddNewDisk extends HadesCommand<String, Boolean> {

  public void init(String serialNumber) {
    setParameter(serialNumber);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return callDiskNode("add_new_disk", getParameter());
  }
}
