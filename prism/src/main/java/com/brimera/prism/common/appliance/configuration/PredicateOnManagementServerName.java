package com.brimera.prism.common.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.ManagementServerDTO;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

/**
 * Passes a ManagementServerDTO whose name is in the list. A null or empty list lets everything through.
 */
public class PredicateOnManagementServerName implements Predicate {

  private final Collection<String> names;

  private PredicateOnManagementServerName(Collection<String> names) {
    this.names = names;
  }

  public static PredicateOnManagementServerName in(Collection<String> names) {
    return new PredicateOnManagementServerName(names);
  }

  @Override
  public boolean evaluate(Object object) {
    return names == null || names.isEmpty() || names.contains(((ManagementServerDTO) object).getName());
  }
}
