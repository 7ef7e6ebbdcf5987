/*
 * Replaces both IO priority orderings of the storage tiers in one modify call. Each ordering is
 * first checked against the names of the tiers that are not flagged for removal, and a failing
 * check throws before either list is replaced.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.StorageTier;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Replaces the random and sequential IO priority orderings of the storage tiers; each must name
 * every tier (not deleted) once.
 */
public class EditStorageTierOrdering extends StorageConfigCommand<StorageTierOrderingDescriptor> {

  public void setTierOrdering(StorageTierOrderingDescriptor ordering) {
    setParameter(ordering);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    StorageTierOrderingDescriptor ordering = getParameter();
    modify(config -> {
      // Tiers flagged for removal, as DeleteStorageTier leaves them, are not counted.
      List<String> tiers = config.getStorageTierListList().stream().filter(t -> !t.getToRemove())
          .map(StorageTier::getStorageTierName).collect(Collectors.toList());
      check(ordering.getRandomIo(), tiers, "random");
      check(ordering.getSeqIo(), tiers, "sequential");
      config.clearRandomIoTierPriorityList().addAllRandomIoTierPriorityList(ordering.getRandomIo())
          .clearSeqIoTierPriorityList().addAllSeqIoTierPriorityList(ordering.getSeqIo());
    });
    return true;
  }

  private static void check(List<String> ordering, List<String> tiers, String io)
      throws ValidationException {
    // Equal sizes plus equal sets mean each tier appears exactly once. With tiers [A, B], the
    // ordering [A, A] has the right size but the set {A}, so it is refused; [A, B, B] fails on
    // size.
    if (ordering.size() != tiers.size() || !new HashSet<>(ordering).equals(new HashSet<>(tiers))) {
      throw new ValidationException("The " + io + " IO ordering " + ordering
          + " must name each storage tier once: " + tiers);
    }
  }
}
