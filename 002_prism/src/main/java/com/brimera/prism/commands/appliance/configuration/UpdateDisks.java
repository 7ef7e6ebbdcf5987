package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.DiskDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Disk;

import java.util.Collection;

/**
 * Changes disks of the cluster configuration, each found by its DTO's id: the storage tier, when
 * the DTO names one (a DTO may carry the id and the tier alone).
 */
public class UpdateDisks extends HardwareCommand<Collection<DiskDTO>, Boolean> {

  public void setDisks(Collection<DiskDTO> disks) {
    setParameter(disks);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return modify(config -> {
      for (DiskDTO dto : getParameter()) {
        Disk.Builder disk = disk(config, dto.getId());
        if (dto.getStorageTierName() != null) {
          disk.setStorageTierName(dto.getStorageTierName());
        }
      }
    });
  }
}
