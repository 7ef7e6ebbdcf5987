package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

/**
 * Marks a remote site for removal; cerebro removes it once its outstanding operations are
 * cancelled, and meanwhile lists it as marked. Nothing is replicated to it any more.
 */
public class MarkRemoteSite4Removal extends DrCommand<String, PrimitiveDTO<Boolean>> {

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    try {
      cerebroService.markRemoteSiteForRemoval(required(getParameter(), "remote site name"));
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return PrimitiveDTO.wrap(true);
  }
}
