package com.brimera.prism.common.vstore;

import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VStore;
import com.google.common.base.Predicate;

import java.util.List;

/**
 * Passes a vStore whose name is in the list. A null or empty list lets every vStore through.
 */
public class PredicateOnVStoreName implements Predicate<VStore> {

  private final List<String> names;

  public PredicateOnVStoreName(List<String> names) {
    this.names = names;
  }

  @Override
  public boolean apply(VStore vStore) {
    return names == null || names.isEmpty() || names.contains(vStore.getVstoreName());
  }
}
