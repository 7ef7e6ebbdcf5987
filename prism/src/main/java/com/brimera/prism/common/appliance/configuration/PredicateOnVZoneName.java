package com.brimera.prism.common.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VZoneDTO;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

/**
 * Passes a VZoneDTO whose name is in the list. A null or empty list lets everything through.
 */
public class PredicateOnVZoneName implements Predicate {

  private final Collection<String> names;

  private PredicateOnVZoneName(Collection<String> names) {
    this.names = names;
  }

  public static PredicateOnVZoneName in(Collection<String> names) {
    return new PredicateOnVZoneName(names);
  }

  @Override
  public boolean evaluate(Object object) {
    return names == null || names.isEmpty() || names.contains(((VZoneDTO) object).getName());
  }
}
