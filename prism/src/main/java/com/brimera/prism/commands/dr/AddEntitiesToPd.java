package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.AddEntitiesArg;
import com.brimera.prism.dto.dr.AddRemoveEntityRequestDTO;
import com.brimera.prism.dto.dr.AddRemoveEntityRequestDTO.VmAddRemoveType;
import com.brimera.prism.dto.dr.AddVMsToPdRequestDTO;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.exception.dr.CerebroRpcException.ConsistencyGroupOperationException;
import com.brimera.util.base.CommandException;

/**
 * Protects VMs and NFS files in a protection domain's consistency group (in one group for each
 * entity, named after it, when no group is named): the VMs listed by name (also when no type is
 * given), those on a container or on a host, or none; then returns the domain. VMs unknown or
 * protected already are refused unless they are to be ignored. A failure is a
 * ConsistencyGroupOperationException of the group (of the domain when no group is named).
 */
public class AddEntitiesToPd extends DrCommand<AddRemoveEntityRequestDTO, ProtectionDomainDTO> {

  public void init(AddRemoveEntityRequestDTO request) {
    setParameter(request);
  }

  public void init(String pdName, AddVMsToPdRequestDTO request) {
    AddRemoveEntityRequestDTO entities = new AddRemoveEntityRequestDTO();
    entities.setProtectionDomainName(pdName);
    entities.setConsistencyGroupName(request.getConsistencyGroupName());
    entities.setAppConsistentSnapshots(request.isAppConsistentSnapshots());
    entities.setVmNames(request.getNames());
    entities.setVmAddRemoveType(VmAddRemoveType.LISTED_VMS);
    entities.setIgnoreDupOrMissingVms(request.isIgnoreDupOrMissingVms());
    setParameter(entities);
  }

  @Override
  protected ProtectionDomainDTO doExecute() throws CommandException {
    AddRemoveEntityRequestDTO request = getParameter();
    String pdName = required(request.getProtectionDomainName(), "protection domain name");
    AddEntitiesArg.Builder arg = AddEntitiesArg.newBuilder().setProtectionDomainName(pdName)
        .setAppConsistentSnapshots(request.isAppConsistentSnapshots())
        .setIgnoreDupOrMissingVms(request.isIgnoreDupOrMissingVms())
        .addAllNfsFilePath(orEmpty(request.getFilePaths()));
    if (request.getConsistencyGroupName() != null) {
      arg.setConsistencyGroupName(request.getConsistencyGroupName());
    }
    VmAddRemoveType type = request.getVmAddRemoveType();
    if (type == VmAddRemoveType.CTR_VMS) {
      arg.setContainerId(required(request.getCtrId(), "container id"));
    } else if (type == VmAddRemoveType.HOST_VMS) {
      arg.setHostId(required(request.getHostId(), "host id"));
    } else if (type != VmAddRemoveType.NO_VMS) {
      arg.addAllVmName(orEmpty(request.getVmNames()));
    }
    try {
      cerebroService.addEntities(arg.build());
      return getProtectionDomain(pdName);
    } catch (CerebroRpcException e) {
      throw failure(new ConsistencyGroupOperationException(
          arg.hasConsistencyGroupName() ? arg.getConsistencyGroupName() : pdName, e.getMessage()));
    }
  }
}
