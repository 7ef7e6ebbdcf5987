package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VDisk;

import java.util.List;

/**
 * Deletes a vdisk or a snapshot by name, and the vdisk's snapshots with it: they are marked for
 * removal, which the storage layer carries out later.
 */
public class DeleteVDisk extends VDiskCommand<String, Boolean> {

  @Override
  protected Boolean doExecute() throws CommandException {
    String name = getParameter();
    zeusConfiguration.modify(config -> {
      List<String> snapshots = config.getVdiskList(index(config, name)).getSnapshotsList();
      for (VDisk.Builder vdisk : config.getVdiskListBuilderList()) {
        if (vdisk.getVdiskName().equals(name) || snapshots.contains(vdisk.getVdiskName())) {
          vdisk.setMarkedForRemoval(true);
        }
      }
    });
    return true;
  }
}
