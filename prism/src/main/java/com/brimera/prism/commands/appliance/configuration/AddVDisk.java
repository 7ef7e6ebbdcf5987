package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VDisk;

/**
 * Adds an iSCSI vdisk under a new name to a container (named by its id or, without one, by its
 * name), with a capacity above zero and the iSCSI target and LUN given; answers the new vdisk.
 */
public class AddVDisk extends VDiskCommand<VDiskDTO, VDiskDTO> {

  @Override
  protected VDiskDTO doExecute() throws CommandException {
    VDiskDTO dto = getParameter();
    if (dto.getMaxCapacityBytes() <= 0) {
      throw new ValidationException("A vdisk needs a capacity above 0 bytes");
    }
    zeusConfiguration.modify(config -> {
      Container container = config.getContainerListList().stream()
          .filter(c -> dto.getContainerId() != null
              ? String.valueOf(c.getContainerId()).equals(dto.getContainerId())
              : c.getContainerName().equals(dto.getContainerName()))
          .findFirst().orElseThrow(() -> new ValidationException("Unknown container '"
              + (dto.getContainerId() != null ? dto.getContainerId() : dto.getContainerName()) + "'"));
      VDisk.Builder vdisk = VDisk.newBuilder().setVdiskName(dto.getName())
          .setContainerId(container.getContainerId()).setMaxCapacityBytes(dto.getMaxCapacityBytes())
          .setIscsiLun(dto.getIscsiLun());
      if (dto.getIscsiTargetName() != null) {
        vdisk.setIscsiTargetName(dto.getIscsiTargetName());
      }
      add(config, vdisk);
    });
    return read(dto.getName());
  }
}
