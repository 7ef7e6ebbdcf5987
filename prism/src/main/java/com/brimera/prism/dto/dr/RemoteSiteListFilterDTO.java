/*
 * Builds a commons-collections predicate that filters remote sites by deletion state and,
 * optionally, by name, and requires every added predicate to pass.
 */
package com.brimera.prism.dto.dr;

import com.brimera.prism.common.dr.DeletedRemoteSiteFilteringPredicate;
import com.brimera.prism.common.dr.PredicateOnRemoteSiteName;
import com.brimera.prism.dto.base.ListQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
public class RemoteSiteListFilterDTO implements Serializable, ListQuery {

  boolean includeDeleted;
  List<String> names;

  @Override
  public Predicate createPredicate() {
    Collection<Predicate> predicates = new ArrayList<>();
    final DeletedRemoteSiteFilteringPredicate deletedRemoteSiteFilteringPredicate
      = new DeletedRemoteSiteFilteringPredicate(includeDeleted);
    // The deletion filter is always present, but the name test is added only for a non-null,
    // non-empty names list, so without names only includeDeleted decides the result.
    predicates.add(deletedRemoteSiteFilteringPredicate);
    if (names != null && names.size() > 0) {
      predicates.add(PredicateOnRemoteSiteName.in(names));
    }
    return AllPredicate.getInstance(predicates);
  }
}
