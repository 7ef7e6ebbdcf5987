/*
 * Builds a Guava predicate that filters Arithmos VM protos by host id, VM name and container name.
 * Only a list that is non-null and non-empty adds a condition, and all conditions are ANDed. When
 * none is given, Predicates.and over an empty collection accepts every VM.
 */
package com.brimera.prism.dto.dr;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.brimera.arithmos.ifc.ArithmosTypeProto;
import com.brimera.prism.common.dr.PredicateForVmOnContainers;
import com.brimera.prism.dto.base.FilterQuery;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Collection;
import java.util.List;

@ToString
public class UnprotectedVMFilterDTO implements FilterQuery<ArithmosTypeProto.VM> {

  @Getter
  @Setter
  private List<Long> hostIds;

  @Getter
  @Setter
  private List<String> vmNames;

  @Getter
  @Setter
  private List<String> containerNames;


  @Override
  public Predicate<ArithmosTypeProto.VM> createPredicate() {
    Collection<Predicate<ArithmosTypeProto.VM>> predicates = Lists.newArrayList();
    // A null or empty host list means "any host" rather than "no host".
    if (getHostIds() != null && getHostIds().size() > 0) {
      predicates.add(
          Predicates.compose(
              Predicates.in(getHostIds()),
              new Function<ArithmosTypeProto.VM, Long>() {
                @Override
                public Long apply(final ArithmosTypeProto.VM vm) {
                  // The node id bytes are read as UTF-8 text and parsed, so "12" becomes 12L and
                  // then matches a hostIds entry of 12. Text that is not a number throws
                  // NumberFormatException while the filter runs.
                  return Long.valueOf(vm.getNodeId().toStringUtf8());
                }
              }
          )
      );
    }

    // Matching uses equals, so a name must match exactly, including case.
    if (getVmNames() != null && getVmNames().size() > 0) {
      predicates.add(
          Predicates.compose(
              Predicates.in(getVmNames()),
              new Function<ArithmosTypeProto.VM, String>() {
                @Override
                public String apply(final ArithmosTypeProto.VM vm) {
                  return vm.getVmName();
                }
              }
          )
      );
    }

    if (getContainerNames() != null && getContainerNames().size() > 0) {
      // The container test is left to PredicateForVmOnContainers and is only added when container
      // names were given.
      predicates.add(new PredicateForVmOnContainers(getContainerNames()));
    }

    return Predicates.and(predicates);
  }
}
