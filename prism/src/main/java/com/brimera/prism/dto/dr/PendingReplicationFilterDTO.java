/*
 * Turns optional lists of protection domain names and remote site names into one Guava predicate.
 * The predicate runs over entries keyed by protection domain name whose values are replication
 * protos. Each non-empty list adds a membership test composed with a function that pulls the
 * matching string out of the entry, and the tests are combined with a logical AND.
 */
package com.brimera.prism.dto.dr;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.brimera.cerebro.master.OuterProtectionDomainActionsProto;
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
public class PendingReplicationFilterDTO
  implements FilterQuery<Map.Entry<String, OuterProtectionDomainActionsProto.ProtectionDomainActionsProto.Replication>> {

  private List<String> protectionDomainNames;
  private List<String> remoteSiteNames;

  @Override
  public Predicate<Map.Entry<String, OuterProtectionDomainActionsProto.ProtectionDomainActionsProto.Replication>> createPredicate() {
    Collection<Predicate<Map.Entry<String, OuterProtectionDomainActionsProto.ProtectionDomainActionsProto.Replication>>> predicates = Lists.newArrayList();
    // A null or empty list adds no test, so it filters nothing out; with both lists empty,
    // Predicates.and over an empty collection matches every entry.
    if (protectionDomainNames != null && protectionDomainNames.size() > 0) {
      predicates.add(Predicates.compose(
        Predicates.in(protectionDomainNames),
        new Function<Map.Entry<String, OuterProtectionDomainActionsProto.ProtectionDomainActionsProto.Replication>, String>() {
          @Override
          public String apply(Map.Entry<String, OuterProtectionDomainActionsProto.ProtectionDomainActionsProto.Replication> entry) {
            return entry.getKey();
          }
        }));
    }
    if (remoteSiteNames != null && remoteSiteNames.size() > 0) {
      predicates.add(Predicates.compose(
        Predicates.in(remoteSiteNames),
        new Function<Map.Entry<String, OuterProtectionDomainActionsProto.ProtectionDomainActionsProto.Replication>, String>() {
          @Override
          public String apply(Map.Entry<String, OuterProtectionDomainActionsProto.ProtectionDomainActionsProto.Replication> entry) {
            // The remote site name comes from the proto value, not the key; for example, an entry
            // whose value's remote name is siteB passes only if remoteSiteNames contains siteB.
            return entry.getValue().getRemoteName();
          }
        }));
    }

    return Predicates.and(predicates);
  }
}
