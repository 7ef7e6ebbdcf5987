package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.common.appliance.configuration.PredicateOnManagementServerName;
import com.brimera.prism.dto.base.ListQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;

/**
 * Describes the filters particular to the management server list API.
 * PLEASE NOTE: any filter defined here should allow null/zero/empty values as defaults.
 */
@Getter
@Setter
@ToString
public class ManagementServerListFilterDTO implements Serializable, ListQuery {

  private Collection<String> managementServerNames;

  /**
   * Combines all set filters with AND. When no names are given, no name condition is added, so the
   * result does not restrict by name.
   */
  @Override
  public Predicate createPredicate() {
    Collection<Predicate> predicates = new ArrayList<>();

    // Null and empty are treated alike, which keeps the defaults allowed by the class note.
    if (managementServerNames != null && managementServerNames.size() > 0) {
      predicates.add(PredicateOnManagementServerName.in(managementServerNames));
    }

    return AllPredicate.getInstance(predicates);
  }

  /** Ignores the given representation and returns an empty filter. */
  public static ManagementServerListFilterDTO fromString(String jsonRepresentation) {
    return new ManagementServerListFilterDTO();
  }
}
