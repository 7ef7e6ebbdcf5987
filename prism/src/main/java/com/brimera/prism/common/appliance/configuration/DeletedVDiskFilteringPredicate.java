package com.brimera.prism.common.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VDiskDTO;

import org.apache.commons.collections.Predicate;

/**
 * Passes a VDiskDTO unless it is marked for removal and such vdisks are not wanted.
 */
public class DeletedVDiskFilteringPredicate implements Predicate {

  private final boolean includeDeleted;

  public DeletedVDiskFilteringPredicate(boolean includeDeleted) {
    this.includeDeleted = includeDeleted;
  }

  @Override
  public boolean evaluate(Object object) {
    return includeDeleted || !((VDiskDTO)object).isMarkedForRemoval();
  }
}
