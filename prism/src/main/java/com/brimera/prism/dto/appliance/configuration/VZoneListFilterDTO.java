/*
 * Vzone list query that becomes a predicate: a name filter is added only when names are given, and
 * the result is combined through AllPredicate.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.common.appliance.configuration.PredicateOnVZoneName;
import com.brimera.prism.dto.base.ListQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;

@Getter
@Setter
@ToString
public class VZoneListFilterDTO implements Serializable, ListQuery {

  /**
   * Starts as an empty HashSet, so a new filter holds no names and adds no name predicate.
   */
  private Collection<String> vzoneNames = new HashSet<String>();

  @Override
  public Predicate createPredicate() {

    Collection<Predicate> predicates = new ArrayList<Predicate>();

    // Both null and empty skip the name filter, so either one leaves no restriction on names.
    if (vzoneNames != null && vzoneNames.size() > 0) {
      predicates.add(PredicateOnVZoneName.in(vzoneNames));
    }

    return AllPredicate.getInstance(predicates);
  }
}
