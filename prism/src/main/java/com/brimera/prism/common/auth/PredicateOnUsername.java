package com.brimera.prism.common.auth;

import com.brimera.prism.dto.auth.UserDTO;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

/**
 * Passes a UserDTO whose user name is in the list. A null or empty list lets everything through.
 */
public class PredicateOnUsername implements Predicate {

  private final Collection<String> names;

  private PredicateOnUsername(Collection<String> names) {
    this.names = names;
  }

  public static PredicateOnUsername in(Collection<String> names) {
    return new PredicateOnUsername(names);
  }

  @Override
  public boolean evaluate(Object object) {
    return names == null || names.isEmpty() || names.contains(((UserDTO) object).getProfile().getUsername());
  }
}
