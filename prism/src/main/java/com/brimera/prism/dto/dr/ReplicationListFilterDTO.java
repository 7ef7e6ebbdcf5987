/*
 * Turns a request's protection domain names and remote site names into one Guava predicate over
 * map entries whose key is a protection domain name and whose value is a Cerebro executing
 * meta-op. An entry passes only if both the domain-name check and the remote-site check accept it.
 */
package com.brimera.prism.dto.dr;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.brimera.cerebro.ifc.CerebroInterfaceProto;
import com.brimera.prism.common.dr.PredicateOnPDName;
import com.brimera.prism.common.dr.ReplicationToRemoteFilteringPredicate;
import com.brimera.prism.dto.base.FilterQuery;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@ToString
public class ReplicationListFilterDTO implements FilterQuery<Map.Entry<String,
        CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp>> {

  @Getter
  @Setter
  private List<String> protectionDomainNames;

  @Getter
  @Setter
  private List<String> remoteSiteNames;

  @Override
  public Predicate<Entry<String, CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp>> createPredicate() {
    Collection<Predicate<Entry<String, CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp>>> predicates =
        Lists.newArrayList();

    // The name predicate sees only the entry key, reached by the function below. The raw
    // (Predicate) cast turns off generic type checks on this composition.
    predicates.add(
        Predicates.compose((Predicate) new PredicateOnPDName(getProtectionDomainNames()),
          new Function<Entry<String, CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp>, String>() {
            @Override
            public String apply(
                final Entry<String,
                CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp> executingMetaOpEntry) {
              return executingMetaOpEntry.getKey();
            }
          }
        )
      );

    // Tested against the whole entry, value included. The list is passed as set, with no null or
    // emptiness check here.
    predicates.add(new ReplicationToRemoteFilteringPredicate(getRemoteSiteNames()));
    // Logical AND of the two predicates, checked in the order they were added.
    return Predicates.and(predicates);
  }
}
