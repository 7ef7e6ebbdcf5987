package com.brimera.prism.commands.dr;

import com.brimera.arithmos.ifc.ArithmosTypeProto;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto;
import com.brimera.prism.cerebro.CerebroService;
import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.dr.UnprotectedVMFilterDTO;
import com.brimera.prism.dto.stats.VMDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.google.common.base.Predicate;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Setter;

/**
 * Lists this cluster's VMs (as arithmos has them) that no protection domain in use protects (as
 * cerebro has them), controller VMs left out, narrowed to the given hosts, names and containers
 * when those are given.
 */
public class GetUnprotectedVMs extends ArithmosCommand<UnprotectedVMFilterDTO, List<VMDTO>> {

  @Setter
  private CerebroService cerebroService;

  public void init(List<Long> hostIds, List<String> vmNames, List<String> containerNames) {
    UnprotectedVMFilterDTO filter = new UnprotectedVMFilterDTO();
    filter.setHostIds(hostIds);
    filter.setVmNames(vmNames);
    filter.setContainerNames(containerNames);
    setParameter(filter);
  }

  @Override
  protected List<VMDTO> doExecute() throws CommandException {
    Set<String> protectedIds = new HashSet<>();
    try {
      for (QueryProtectionDomainRet pd
          : cerebroService.getProtectionDomains(Collections.emptyList()).values()) {
        for (ConsistencyGroupProto group
            : pd.getMarkedForRemoval() ? new ArrayList<ConsistencyGroupProto>()
                : pd.getConsistencyGroupList()) {
          group.getEntityList().forEach(entity -> protectedIds.add(entity.getVmId()));
        }
      }
    } catch (CerebroRpcException e) {
      throw new CommandException(e.getMessage(), e);
    }
    Predicate<ArithmosTypeProto.VM> wanted = getParameter().createPredicate();
    List<VMDTO> vms = new ArrayList<>();
    // This cluster's VMs only: those another cluster sent in are not for its domains to protect.
    for (Message entity : entities(Kind.VM, null, "cluster_uuid==" + entityId(Kind.CLUSTER, null),
        null).getEntities()) {
      VMDTO vm = toDto(Kind.VM, entity);
      if (!vm.isControllerVm() && !protectedIds.contains(vm.getVmId())
          && wanted.apply((ArithmosTypeProto.VM) entity)) {
        vms.add(vm);
      }
    }
    return vms;
  }
}
