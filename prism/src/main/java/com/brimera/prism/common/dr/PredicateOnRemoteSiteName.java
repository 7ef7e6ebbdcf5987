package com.brimera.prism.common.dr;

import com.brimera.prism.dto.dr.RemoteSiteDTO;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

/**
 * Passes a RemoteSiteDTO whose name is in the list. A null or empty list lets everything through.
 */
public class PredicateOnRemoteSiteName implements Predicate {

  private final Collection<String> names;

  private PredicateOnRemoteSiteName(Collection<String> names) {
    this.names = names;
  }

  public static PredicateOnRemoteSiteName in(Collection<String> names) {
    return new PredicateOnRemoteSiteName(names);
  }

  @Override
  public boolean evaluate(Object object) {
    return names == null || names.isEmpty() || names.contains(((RemoteSiteDTO) object).getName());
  }
}
