package com.brimera.prism.common.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.StorageTierDTO;

import org.apache.commons.collections.Predicate;

/**
 * Passes a StorageTierDTO unless it is deleted and deleted tiers are not wanted.
 */
public class DeletedStorageTierFilteringPredicate implements Predicate {

  private final boolean includeDeleted;

  public DeletedStorageTierFilteringPredicate(boolean includeDeleted) {
    this.includeDeleted = includeDeleted;
  }

  @Override
  public boolean evaluate(Object object) {
    return includeDeleted || !((StorageTierDTO)object).isDeleted();
  }
}
