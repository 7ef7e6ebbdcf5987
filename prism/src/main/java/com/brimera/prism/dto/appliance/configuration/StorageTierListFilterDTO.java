/*
 * Describes which storage tiers a list query should return and turns that description into one
 * Commons Collections predicate. createPredicate builds three predicates from the deleted flag,
 * the tier names and the storage types, and joins them into a single test.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.common.appliance.configuration.DeletedStorageTierFilteringPredicate;
import com.brimera.prism.common.appliance.configuration.PredicateOnStorageTierName;
import com.brimera.prism.common.appliance.configuration.PredicateOnStorageTierStorageType;
import com.brimera.prism.dto.base.ListQuery;

import java.io.Serializable;
import java.util.Collection;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;

@Getter
@Setter
@ToString
public class StorageTierListFilterDTO implements Serializable, ListQuery {

  /**
   * Defaults to false, so a filter built without calling the setter passes false to the
   * deleted-tier predicate.
   */
  private boolean includeDeleted = false;

  private Collection<String> storageTypes;

  private Collection<String> storageTierNames;

  @Override
  public Predicate createPredicate() {

    Predicate[] predicates = {
      new DeletedStorageTierFilteringPredicate(includeDeleted),
      new PredicateOnStorageTierName(storageTierNames),
      new PredicateOnStorageTierStorageType(storageTypes)
    };

    // The combined predicate accepts a tier only when the deleted, name and storage-type
    // predicates all accept it.
    return AllPredicate.getInstance(predicates);
  }

  /**
   * The argument is not read; the result is a new filter with only defaults: includeDeleted false
   * and both collections null.
   */
  public static StorageTierListFilterDTO fromString(String jsonRepresentation) {
    return new StorageTierListFilterDTO();
  }

}
