package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.StorageTierDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.StorageTier;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a storage tier: a valid name no tier has, a known storage type, and its places in the random
 * and sequential IO priority orderings (1 is the highest; 0 or beyond the end puts it last).
 */
public class AddStorageTier extends StorageConfigCommand<StorageTierDTO> {

  public void setStorageTier(StorageTierDTO tier) {
    setParameter(tier);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    StorageTierDTO tier = getParameter();
    checkType(tier.getStorageType());
    modify(config -> {
      checkName(tier.getName(), EntityType.STORAGE_TIER,
          config.getStorageTierListList().stream().map(StorageTier::getStorageTierName));
      config.addStorageTierList(StorageTier.newBuilder().setStorageTierName(tier.getName())
          .setStorageType(tier.getStorageType()));
      int randomIo = tier.getDefaultRandomIOPriorityPosition();
      int seqIo = tier.getDefaultSeqIOPriorityPosition();
      place(config, tier.getName(), randomIo > 0 ? randomIo : Integer.MAX_VALUE,
          seqIo > 0 ? seqIo : Integer.MAX_VALUE);
    });
    return true;
  }

  static void checkType(String type) throws ValidationException {
    if (!GetStorageTierTypes.TYPES.contains(type)) {
      throw new ValidationException("Unknown storage type '" + type + "'; the types are "
          + GetStorageTierTypes.TYPES);
    }
  }

  /** Moves a tier to the given places (those above 0) in the IO priority orderings. */
  static void place(ConfigurationProto.Builder config, String tier, int randomIo, int seqIo) {
    List<String> random = place(config.getRandomIoTierPriorityListList(), tier, randomIo);
    List<String> seq = place(config.getSeqIoTierPriorityListList(), tier, seqIo);
    config.clearRandomIoTierPriorityList().addAllRandomIoTierPriorityList(random)
        .clearSeqIoTierPriorityList().addAllSeqIoTierPriorityList(seq);
  }

  private static List<String> place(List<String> ordering, String tier, int position) {
    List<String> placed = new ArrayList<>(ordering);
    if (position > 0) {
      placed.remove(tier);
      placed.add(Math.min(position, placed.size() + 1) - 1, tier);
    }
    return placed;
  }
}
