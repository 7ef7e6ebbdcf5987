package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

/**
 * Marks a protection domain for removal; cerebro removes it once its outstanding operations are
 * cancelled, and meanwhile lists it as marked.
 */
public class MarkPdForRemoval extends DrCommand<String, PrimitiveDTO<Boolean>> {

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    try {
      cerebroService.markProtectionDomainForRemoval(
          required(getParameter(), "protection domain name"));
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return PrimitiveDTO.wrap(true);
  }
}
