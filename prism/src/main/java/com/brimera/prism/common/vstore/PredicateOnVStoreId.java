package com.brimera.prism.common.vstore;

import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VStore;
import com.google.common.base.Predicate;

import java.util.List;

/**
 * Passes a vStore whose id is in the list. A null or empty list lets every vStore through.
 */
public class PredicateOnVStoreId implements Predicate<VStore> {

  private final List<Long> ids;

  public PredicateOnVStoreId(List<Long> ids) {
    this.ids = ids;
  }

  @Override
  public boolean apply(VStore vStore) {
    return ids == null || ids.isEmpty() || ids.contains(vStore.getVstoreId());
  }
}
