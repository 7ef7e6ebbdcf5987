/*
 * Creates fast clones of one snapshot of an iSCSI vdisk. It first checks that clone names were
 * given and that the snapshot belongs to the source vdisk. Each clone name then yields a new
 * vdisk, built by like from the snapshot record and added to the configuration.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.IscsiVdiskFastCloneRequestDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VDisk;

/**
 * Makes fast clones of a snapshot of an iSCSI vdisk: a new vdisk for each clone name, of the
 * snapshot's container and capacity.
 */
public class FastCloneIscsiVdisk extends VDiskCommand<IscsiVdiskFastCloneRequestDTO, Boolean> {

  @Override
  protected Boolean doExecute() throws CommandException {
    IscsiVdiskFastCloneRequestDTO request = getParameter();
    // Checked before modify, so a request without clone names never reaches the configuration
    // edit.
    if (request.getCloneNames() == null || request.getCloneNames().isEmpty()) {
      throw new ValidationException("No clone names given");
    }
    zeusConfiguration.modify(config -> {
      VDisk source = config.getVdiskList(index(config, request.getSourceVDiskName()));
      // The snapshot must be listed among the source vdisk's own snapshots; a vdisk that merely
      // exists under that name is not enough.
      if (!source.getSnapshotsList().contains(request.getSnapshotName())) {
        throw new ValidationException("'" + request.getSnapshotName() + "' is no snapshot of vdisk '"
            + source.getVdiskName() + "'");
      }
      VDisk snapshot = config.getVdiskList(index(config, request.getSnapshotName()));
      for (String clone : request.getCloneNames()) {
        add(config, like(snapshot, clone));
      }
    });
    return true;
  }
}
