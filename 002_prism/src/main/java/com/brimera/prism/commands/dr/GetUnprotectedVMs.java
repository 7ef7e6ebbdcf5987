package com.brimera.prism.commands.dr;

import com.brimera.arithmos.ifc.ArithmosTypeProto;
import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.dr.UnprotectedVMFilterDTO;
import com.brimera.prism.dto.stats.VMDTO;
import com.brimera.util.base.CommandException;
import com.google.common.base.Predicate;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the VMs that no protection domain holds, controller VMs left out, narrowed to the given
 * hosts, names and containers when those are given.
 */
public class GetUnprotectedVMs extends ArithmosCommand<UnprotectedVMFilterDTO, List<VMDTO>> {

  public void init(List<Long> hostIds, List<String> vmNames, List<String> containerNames) {
    UnprotectedVMFilterDTO filter = new UnprotectedVMFilterDTO();
    filter.setHostIds(hostIds);
    filter.setVmNames(vmNames);
    filter.setContainerNames(containerNames);
    setParameter(filter);
  }

  @Override
  protected List<VMDTO> doExecute() throws CommandException {
    Predicate<ArithmosTypeProto.VM> wanted = getParameter().createPredicate();
    List<VMDTO> vms = new ArrayList<>();
    for (Message entity : entities(Kind.VM, null, null, null).getEntities()) {
      VMDTO vm = toDto(Kind.VM, entity);
      if (!vm.isControllerVm() && vm.getProtectionDomainName() == null
          && wanted.apply((ArithmosTypeProto.VM) entity)) {
        vms.add(vm);
      }
    }
    return vms;
  }
}
