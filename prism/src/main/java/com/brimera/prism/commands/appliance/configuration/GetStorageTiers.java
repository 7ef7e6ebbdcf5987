/*
 * Joins two sources: per-disk usage counters from arithmos, and the tiers, disks and IO priority
 * lists of the cluster configuration. The usage map, keyed by disk id as a string, is filled
 * first. Each stored tier then gets its priority positions and sums over the configuration's disks
 * whose tier name matches. The filter's predicate runs only after a tier is fully built, so it can
 * test any of its fields. init builds that filter from its three arguments.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.appliance.configuration.StorageTierDTO;
import com.brimera.prism.dto.appliance.configuration.StorageTierListFilterDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Disk;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.StorageTier;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

/**
 * Lists the storage tiers that pass the filter (deleted ones only when asked, of the types and
 * names given), each with its disks, their capacity and their use (arithmos's storage.usage_bytes
 * of each disk), and its places in the IO priority orderings (1 is the highest, 0 none).
 */
public class GetStorageTiers
    extends ArithmosCommand<StorageTierListFilterDTO, List<StorageTierDTO>> {

  private static final String DISK_USAGE = "storage.usage_bytes";

  public void init(boolean includeDeleted, Collection<String> storageTypes,
                   Collection<String> storageTierNames) {
    StorageTierListFilterDTO filter = new StorageTierListFilterDTO();
    filter.setIncludeDeleted(includeDeleted);
    filter.setStorageTypes(storageTypes);
    filter.setStorageTierNames(storageTierNames);
    setParameter(filter);
  }

  @Override
  protected List<StorageTierDTO> doExecute() throws CommandException {
    ConfigurationProto config = ZeusCommand.read(zeusConfiguration);
    Map<String, Long> usage = new HashMap<>();
    for (Message disk : entities(Kind.DISK, null, null, null).getEntities()) {
      // Disks without the counter stay out of the map and count as 0 bytes used below. A counter
      // that is not a number makes parseLong throw.
      String used = stats(disk).get(DISK_USAGE);
      if (used != null) {
        // The first value of the id attribute is the key. It must equal String.valueOf of the
        // configuration's disk id, or the lookup below falls back to 0.
        usage.put(attributes(disk).get("id").get(0), Long.parseLong(used));
      }
    }
    Predicate wanted = getParameter().createPredicate();
    List<StorageTierDTO> tiers = new ArrayList<>();
    for (StorageTier stored : config.getStorageTierListList()) {
      StorageTierDTO tier = new StorageTierDTO();
      tier.setName(stored.getStorageTierName());
      tier.setStorageType(stored.getStorageType());
      tier.setDeleted(stored.getToRemove());
      // indexOf answers -1 for a tier that is absent from the list, so adding 1 gives 0. A tier
      // first in the list gets 1.
      tier.setDefaultRandomIOPriorityPosition(
          config.getRandomIoTierPriorityListList().indexOf(tier.getName()) + 1);
      tier.setDefaultSeqIOPriorityPosition(
          config.getSeqIoTierPriorityListList().indexOf(tier.getName()) + 1);
      // Every tier scans every disk, so the work grows with tiers times disks. A disk counts
      // toward at most one tier, the one whose name it stores.
      for (Disk disk : config.getDiskListList()) {
        if (tier.getName().equals(disk.getStorageTierName())) {
          tier.addDisk(disk.getDiskId());
          tier.addCapacity(disk.getDiskSize());
          tier.setUsedCapacity(tier.getUsedCapacity()
              + usage.getOrDefault(String.valueOf(disk.getDiskId()), 0L));
        }
      }
      if (wanted.evaluate(tier)) {
        tiers.add(tier);
      }
    }
    return tiers;
  }
}
