package com.brimera.prism.common.dr;

import com.brimera.arithmos.ifc.ArithmosTypeProto;
import com.google.common.base.Predicate;

import java.util.List;

/**
 * Passes a VM that has a disk on one of the named containers. A null or empty list lets every VM
 * through.
 */
public class PredicateForVmOnContainers implements Predicate<ArithmosTypeProto.VM> {

  private final List<String> containerNames;

  public PredicateForVmOnContainers(List<String> containerNames) {
    this.containerNames = containerNames;
  }

  @Override
  public boolean apply(ArithmosTypeProto.VM vm) {
    if (containerNames == null || containerNames.isEmpty()) {
      return true;
    }
    for (String containerName : vm.getContainerNameListList()) {
      if (containerNames.contains(containerName)) {
        return true;
      }
    }
    return false;
  }
}
