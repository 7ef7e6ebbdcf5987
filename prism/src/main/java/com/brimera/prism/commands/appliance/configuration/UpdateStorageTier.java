package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.StorageTierDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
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
    modify(config -> {
      StorageTier.Builder stored = config.getStorageTierListBuilder(find(config, tier.getName()));
      if (tier.getStorageType() != null) {
        stored.setStorageType(tier.getStorageType());
      }
      AddStorageTier.place(config, tier.getName(), tier.getDefaultRandomIOPriorityPosition(),
          tier.getDefaultSeqIOPriorityPosition());
    });
    return true;
  }

  /** The index of the tier (not deleted) with the name; refused when there is none. */
  static int find(ConfigurationProto.Builder config, String name) throws ValidationException {
    // A deleted tier keeps its name but is found by none.
    return find(config.getStorageTierListList(), t -> t.getToRemove() ? "" : t.getStorageTierName(),
        name, what(EntityType.STORAGE_TIER), true);
  }
}
