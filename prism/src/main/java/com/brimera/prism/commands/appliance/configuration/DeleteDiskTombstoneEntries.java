package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes disk serials off the tombstone list, so that those disks may join the cluster again; each
 * must be listed.
 */
public class DeleteDiskTombstoneEntries extends HardwareCommand<List<String>, Boolean> {

  public void init(List<String> diskSerialNumbers) {
    setParameter(diskSerialNumbers);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return modify(config -> {
      List<String> kept = new ArrayList<>(config.getDiskTombstoneListList());
      for (String serial : getParameter()) {
        if (!kept.remove(serial)) {
          throw new ValidationException("No tombstone entry for disk " + serial);
        }
      }
      config.clearDiskTombstoneList().addAllDiskTombstoneList(kept);
    });
  }
}
