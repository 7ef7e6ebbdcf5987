/*
 * Deletes one storage tier by name, and refuses while any disk still names it. The tier entry
 * stays in the tier list with its remove flag set, and its name is taken out of both the random
 * and the sequential IO priority lists.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Disk;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.StorageTier;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes a storage tier, found by its name, unless a disk is in it: the tier is kept, marked
 * deleted, and leaves the IO priority orderings.
 */
public class DeleteStorageTier extends StorageConfigCommand<String> {

  public void setTierName(String tierName) {
    setParameter(tierName);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    String name = getParameter();
    modify(config -> {
      StorageTier.Builder tier =
          config.getStorageTierListBuilder(UpdateStorageTier.find(config, name));
      // The first disk in the tier stops the edit before the flag or the orderings change.
      for (Disk disk : config.getDiskListList()) {
        if (name.equals(disk.getStorageTierName())) {
          throw new ValidationException(
              "Storage tier '" + name + "' holds disk " + disk.getDiskId());
        }
      }
      tier.setToRemove(true);
      // The priority lists are copied into ArrayLists so they can be edited, then written back
      // whole by clear and addAll. List.remove drops only the first occurrence of the name.
      List<String> randomIo = new ArrayList<>(config.getRandomIoTierPriorityListList());
      List<String> seqIo = new ArrayList<>(config.getSeqIoTierPriorityListList());
      randomIo.remove(name);
      seqIo.remove(name);
      config.clearRandomIoTierPriorityList().addAllRandomIoTierPriorityList(randomIo)
          .clearSeqIoTierPriorityList().addAllSeqIoTierPriorityList(seqIo);
    });
    return true;
  }
}
