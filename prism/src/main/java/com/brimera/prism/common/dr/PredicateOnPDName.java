package com.brimera.prism.common.dr;

import com.google.common.base.Predicate;

import java.util.List;

/**
 * Passes a protection domain name that is in the list. A null or empty list lets every name
 * through.
 */
public class PredicateOnPDName implements Predicate<String> {

  private final List<String> names;

  public PredicateOnPDName(List<String> names) {
    this.names = names;
  }

  @Override
  public boolean apply(String name) {
    return names == null || names.isEmpty() || names.contains(name);
  }
}
