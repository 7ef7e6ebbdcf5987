/*
 * Turns a vStore list query into a single Guava predicate over VStore protobuf messages. The
 * deleted-state filter is always added, the id and name filters are added when their lists are
 * set, and all of them are joined with a logical AND.
 */
package com.brimera.prism.dto.vstore;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.brimera.prism.common.vstore.DeletedVStoreFilteringPredicate;
import com.brimera.prism.common.vstore.PredicateOnVStoreId;
import com.brimera.prism.common.vstore.PredicateOnVStoreName;
import com.brimera.prism.dto.base.FilterQuery;
import com.brimera.zeus.protobuf.Configuration;

import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class VStoreListFilterDTO implements FilterQuery<Configuration.ConfigurationProto.VStore> {
  @Setter
  @Getter
  private boolean includeDeleted;

  @Setter
  @Getter
  private List<Long> ids;

  @Setter
  @Getter
  private List<String> names;

  @Override
  public Predicate<Configuration.ConfigurationProto.VStore> createPredicate() {
    Collection<Predicate<Configuration.ConfigurationProto.VStore>> vStorePredicates = Lists.newArrayList();

    vStorePredicates.add(new DeletedVStoreFilteringPredicate(this.includeDeleted));

    // Only a null list skips this filter, so an empty list still adds the id predicate.
    if (this.ids != null && this.ids.size() >= 0) {
      vStorePredicates.add(new PredicateOnVStoreId(this.ids));
    }

    if (this.names != null && this.names.size() >= 0) {
      vStorePredicates.add(new PredicateOnVStoreName(this.names));
    }

    // A vStore passes only if every collected predicate accepts it, with the deleted-state check
    // tested first.
    return Predicates.and(vStorePredicates);
  }
}
