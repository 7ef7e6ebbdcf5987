package com.brimera.prism.common.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VDiskDTO;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.collections.Predicate;

/**
 * Passes a VDiskDTO with the given name. A null or empty list lets everything through.
 */
public class PredicateOnVDiskName implements Predicate {

  private final Collection<String> names;

  private PredicateOnVDiskName(Collection<String> names) {
    this.names = names;
  }

  public static PredicateOnVDiskName equals(String name) {
    return new PredicateOnVDiskName(Collections.singletonList(name));
  }

  @Override
  public boolean evaluate(Object object) {
    return names == null || names.isEmpty() || names.contains(((VDiskDTO) object).getName());
  }
}
