/*
 * Fetches the protection domain once and maps its entities to cerebro handles. Each requested VM
 * name and NFS path is resolved through that map, then cerebro removes all the handles in one call
 * and the domain is read again. Every name is checked before removeEntities runs, so one unknown
 * entity leaves the domain untouched.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.OuterCerebroEntityHandleProto.CerebroEntityHandleProto;
import com.brimera.prism.dto.base.EntityPdMap;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * Unprotects VMs (by name) and NFS files (by path) of a protection domain, then returns the
 * domain; a consistency group left empty goes. Entities the domain does not protect are refused.
 */
public class RemoveEntitiesFromPd extends DrCommand<String, ProtectionDomainDTO> {

  private List<String> vmNames;
  private List<String> filePaths;

  public void init(String pdName, List<String> vmNames, List<String> filePaths) {
    setParameter(pdName);
    this.vmNames = vmNames;
    this.filePaths = filePaths;
  }

  @Override
  protected ProtectionDomainDTO doExecute() throws CommandException {
    String pdName = required(getParameter(), "protection domain name");
    try {
      EntityPdMap entities = entityMap(pdName,
          cerebroService.getProtectionDomain(pdName).getConsistencyGroupList());
      List<CerebroEntityHandleProto> handles = new ArrayList<>();
      for (String vmName : orEmpty(vmNames)) {
        handles.add(inPd(entities.getVmHandle(vmName), "VM " + vmName, pdName));
      }
      for (String path : orEmpty(filePaths)) {
        handles.add(inPd(entities.getNfsFileHandle(path), "NFS file " + path, pdName));
      }
      cerebroService.removeEntities(pdName, handles);
      // Reads the domain again, so the result shows cerebro's state after the removal.
      return getProtectionDomain(pdName);
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
  }

  /**
   * Turns an absent handle into a ValidationException naming the entity and the domain, for
   * example "VM web1 is not protected by protection domain pd1".
   */
  private static CerebroEntityHandleProto inPd(Optional<CerebroEntityHandleProto> handle,
      String entity, String pdName) throws ValidationException {
    if (!handle.isPresent()) {
      throw new ValidationException(
          String.format("%s is not protected by protection domain %s", entity, pdName));
    }
    return handle.get();
  }
}
