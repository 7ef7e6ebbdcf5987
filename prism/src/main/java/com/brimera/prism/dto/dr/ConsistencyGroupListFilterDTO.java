/*
 * Turns a consistency-group list request into a Guava predicate over map entries. Each entry's key
 * is the protection domain name and its value is the consistency group proto. createPredicate
 * always adds a removal check, then adds membership tests on the domain key and on the group name
 * when those lists are non-empty, and ANDs them together. The null or empty checks on the lists
 * happen once, when the predicate is built. The anonymous class reads includeDeleted through the
 * enclosing instance each time the predicate runs.
 */
package com.brimera.prism.dto.dr;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.brimera.cerebro.master.OuterConsistencyGroupProto;
import com.brimera.prism.dto.base.FilterQuery;
import lombok.ToString;

import java.util.Collection;
import java.util.List;
import java.util.Map;

@ToString
public class ConsistencyGroupListFilterDTO implements FilterQuery<Map.Entry<String, OuterConsistencyGroupProto.ConsistencyGroupProto>> {

  private boolean includeDeleted;

  private List<String> protectionDomains;

  private List<String> consistencyGroups;

  @Override
  public Predicate<Map.Entry<String, OuterConsistencyGroupProto.ConsistencyGroupProto>> createPredicate() {
    Collection<Predicate<Map.Entry<String, OuterConsistencyGroupProto.ConsistencyGroupProto>>> predicates =
      Lists.newArrayList();

    predicates.add(new Predicate<Map.Entry<String, OuterConsistencyGroupProto.ConsistencyGroupProto>>(){

      @Override
      public boolean apply(Map.Entry<String, OuterConsistencyGroupProto.ConsistencyGroupProto> entry) {
        // With includeDeleted set, every entry passes; otherwise entries whose proto has toRemove
        // set are dropped.
        if (includeDeleted) {
          return true;
        } else {
          return !entry.getValue().getToRemove();
        }
      }
    });

    // A null or empty list means no filter on that field rather than match nothing; for example,
    // protectionDomains = [] keeps entries from every domain.
    if(protectionDomains != null && protectionDomains.size() > 0) {
      predicates.add(Predicates.compose(Predicates.in(protectionDomains),
        new Function<Map.Entry<String, OuterConsistencyGroupProto.ConsistencyGroupProto>, String>() {
          @Override
          public String apply(Map.Entry<String, OuterConsistencyGroupProto.ConsistencyGroupProto> entry) {
            return entry.getKey(); // protection domain name
          }
        }));
    }

    if(consistencyGroups != null && consistencyGroups.size() > 0) {
      predicates.add(Predicates.compose(Predicates.in(consistencyGroups),
        new Function<Map.Entry<String, OuterConsistencyGroupProto.ConsistencyGroupProto>, String>() {
          @Override
          public String apply(Map.Entry<String, OuterConsistencyGroupProto.ConsistencyGroupProto> entry) {
            return entry.getValue().getName(); // CG name
          }
        }));
    }

    // Predicates.and needs every collected predicate to hold. If includeDeleted is true and both
    // lists are empty, only the removal check is present and every entry matches.
    return Predicates.and(predicates);
  }

  public void setIncludeDeleted(boolean includeDeleted) {
    this.includeDeleted = includeDeleted;
  }

  public boolean isIncludeDeleted() {
    return includeDeleted;
  }

  public void setProtectionDomains(List<String> protectionDomains) {
    this.protectionDomains = protectionDomains;
  }

  public List<String> getProtectionDomains() {
    return protectionDomains;
  }

  public void setConsistencyGroups(List<String> consistencyGroups) {
    this.consistencyGroups = consistencyGroups;
  }

  public List<String> getConsistencyGroups() {
    return consistencyGroups;
  }
}
