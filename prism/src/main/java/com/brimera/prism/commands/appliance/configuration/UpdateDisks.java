package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.DiskDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Disk;

import java.util.Collection;

/**
 * Changes disks of the cluster configuration, each found by its DTO's id: the storage tier (one of
 * the cluster's, not deleted), when the DTO names one; a DTO may carry the id and the tier alone.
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
        String tier = dto.getStorageTierName();
        if (tier != null) {
          if (config.getStorageTierListList().stream()
              .noneMatch(known -> known.getStorageTierName().equals(tier) && !known.getToRemove())) {
            throw new ValidationException("Unknown storage tier '" + tier + "'");
          }
          disk.setStorageTierName(tier);
        }
      }
    });
  }
}
