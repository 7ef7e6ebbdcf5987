package com.brimera.prism.common.dr;

import com.brimera.prism.dto.dr.RemoteSiteDTO;

import org.apache.commons.collections.Predicate;

/**
 * Passes a RemoteSiteDTO unless it is marked for removal and such sites are not wanted.
 */
public class DeletedRemoteSiteFilteringPredicate implements Predicate {

  private final boolean includeDeleted;

  public DeletedRemoteSiteFilteringPredicate(boolean includeDeleted) {
    this.includeDeleted = includeDeleted;
  }

  @Override
  public boolean evaluate(Object object) {
    return includeDeleted || !((RemoteSiteDTO)object).isMarkedForRemoval();
  }
}
