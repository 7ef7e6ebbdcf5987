/*
 * Builds a Guava predicate over entries keyed by protection domain name whose values are query
 * results. It always ANDs two tests. The first is a deleted-domain predicate built from
 * includeDeleted, and the second is a name predicate built from names and applied to the entry
 * key.
 */
package com.brimera.prism.dto.dr;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.brimera.cerebro.ifc.CerebroInterfaceProto;
import com.brimera.prism.common.dr.DeletedPdFilteringPredicate;
import com.brimera.prism.common.dr.PredicateOnPDName;
import com.brimera.prism.dto.base.FilterQuery;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ProtectionDomainListFilterDTO
  implements FilterQuery<Map.Entry<String, CerebroInterfaceProto.QueryProtectionDomainRet>> {

  private List<String> names;
  private boolean includeDeleted;

  @Override
  public Predicate<Map.Entry<String, CerebroInterfaceProto.QueryProtectionDomainRet>> createPredicate() {
    Collection<Predicate<Map.Entry<String, CerebroInterfaceProto.QueryProtectionDomainRet>>> pdPredicates = Lists.newArrayList();
    pdPredicates.add(new DeletedPdFilteringPredicate(includeDeleted));
    // Unlike the other filters, the name test is added even when names is null or empty, and
    // PredicateOnPDName decides how that case matches. The raw cast lets that predicate be
    // composed with the key-extracting function.
    pdPredicates.add(Predicates.compose(
      (Predicate) new PredicateOnPDName(names),
      new Function<Map.Entry<String, CerebroInterfaceProto.QueryProtectionDomainRet>, String>() {
        @Override
        public String apply(Map.Entry<String, CerebroInterfaceProto.QueryProtectionDomainRet> entry) {
          return entry.getKey();
        }
      }));
    return Predicates.and(pdPredicates);
  }
}
