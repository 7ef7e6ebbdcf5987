package com.brimera.prism.commands.vstore;

import com.brimera.prism.dto.vstore.VStoreDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Unprotects a vStore (by id): its protection domain is marked for removal. Returns the vStore
 * then; one not protected is refused.
 */
public class UnprotectVStore extends VStoreCommand<Long, VStoreDTO> {

  @Override
  protected VStoreDTO doExecute() throws CommandException {
    VStoreDTO vStore = vStore(getParameter());
    if (!vStore.isBackedup()) {
      throw new ValidationException("vStore " + vStore.getName() + " is not protected");
    }
    try {
      cerebroService.markProtectionDomainForRemoval(vStore.getProtectionDomain());
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return vStore(getParameter());
  }
}
