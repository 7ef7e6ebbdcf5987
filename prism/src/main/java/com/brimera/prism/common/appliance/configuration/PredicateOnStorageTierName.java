package com.brimera.prism.common.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.StorageTierDTO;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

/**
 * Passes a StorageTierDTO whose name is in the list. A null or empty list lets everything through.
 */
public class PredicateOnStorageTierName implements Predicate {

  private final Collection<String> names;

  public PredicateOnStorageTierName(Collection<String> names) {
    this.names = names;
  }

  @Override
  public boolean evaluate(Object object) {
    return names == null || names.isEmpty() || names.contains(((StorageTierDTO) object).getName());
  }
}
