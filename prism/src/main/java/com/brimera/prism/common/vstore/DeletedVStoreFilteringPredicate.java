package com.brimera.prism.common.vstore;

import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VStore;
import com.google.common.base.Predicate;

/**
 * Passes a vStore unless it is marked for removal and such vStores are not wanted.
 */
public class DeletedVStoreFilteringPredicate implements Predicate<VStore> {

  private final boolean includeDeleted;

  public DeletedVStoreFilteringPredicate(boolean includeDeleted) {
    this.includeDeleted = includeDeleted;
  }

  @Override
  public boolean apply(VStore vStore) {
    return includeDeleted || !vStore.getToRemove();
  }
}
