package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.StorageTierDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.StorageTier;

/**
 * Changes a storage tier (not deleted), found by its name: its storage type when given, and its
 * places in the IO priority orderings when given (above 0), as AddStorageTier takes them.
 */
public class UpdateStorageTier extends StorageConfigCommand<StorageTierDTO> {

  public void setStorageTier(StorageTierDTO tier) {
    setParameter(tier);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    StorageTierDTO tier = getParameter();
    if (tier.getStorageType() != null) {
      AddStorageTier.checkType(tier.getStorageType());
    }
    return modify(config -> {
      StorageTier.Builder stored = config.getStorageTierListBuilder(indexOf(
          config.getStorageTierListList(), t -> t.getStorageTierName().equals(tier.getName())
              && !t.getToRemove(), EntityType.STORAGE_TIER, tier.getName()));
      if (tier.getStorageType() != null) {
        stored.setStorageType(tier.getStorageType());
      }
      AddStorageTier.place(config, tier.getName(), tier.getDefaultRandomIOPriorityPosition(),
          tier.getDefaultSeqIOPriorityPosition());
    });
  }
}
