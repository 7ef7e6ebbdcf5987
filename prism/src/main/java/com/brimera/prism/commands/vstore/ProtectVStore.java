package com.brimera.prism.commands.vstore;

import com.brimera.prism.dto.vstore.VStoreDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Protects a vStore (by id): cerebro creates the protection domain of the vStore, named after it.
 * Returns the vStore then; one protected already is refused.
 */
public class ProtectVStore extends VStoreCommand<Long, VStoreDTO> {

  @Override
  protected VStoreDTO doExecute() throws CommandException {
    VStoreDTO vStore = vStore(getParameter());
    if (vStore.isBackedup()) {
      throw new ValidationException("vStore " + vStore.getName()
          + " is already protected by protection domain " + vStore.getProtectionDomain());
    }
    try {
      cerebroService.createProtectionDomain(vStore.getName(), vStore.getId());
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return vStore(getParameter());
  }
}
