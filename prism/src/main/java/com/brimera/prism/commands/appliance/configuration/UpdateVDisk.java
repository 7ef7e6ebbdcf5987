package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VDisk;

/**
 * Changes a vdisk (not a snapshot), named by the DTO: its capacity, which may only grow (0 keeps
 * it), and its iSCSI target and LUN when a target is given.
 */
public class UpdateVDisk extends VDiskCommand<VDiskDTO, Boolean> {

  @Override
  protected Boolean doExecute() throws CommandException {
    VDiskDTO dto = getParameter();
    zeusConfiguration.modify(config -> {
      VDisk.Builder vdisk = config.getVdiskListBuilder(index(config, dto.getName()));
      if (vdisk.getSnapshot()) {
        throw new ValidationException("Snapshot '" + dto.getName() + "' cannot be changed");
      }
      if (dto.getMaxCapacityBytes() != 0) {
        if (dto.getMaxCapacityBytes() < vdisk.getMaxCapacityBytes()) {
          throw new ValidationException("VDisk '" + dto.getName() + "' cannot shrink below "
              + vdisk.getMaxCapacityBytes() + " bytes");
        }
        vdisk.setMaxCapacityBytes(dto.getMaxCapacityBytes());
      }
      if (dto.getIscsiTargetName() != null) {
        vdisk.setIscsiTargetName(dto.getIscsiTargetName()).setIscsiLun(dto.getIscsiLun());
      }
    });
    return true;
  }
}
