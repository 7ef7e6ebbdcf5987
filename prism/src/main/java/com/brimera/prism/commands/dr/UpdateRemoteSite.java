package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoteSite;
import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.util.base.CommandException;

/**
 * Replaces the settings of the remote site named in the DTO with the DTO's, and returns the site
 * as cerebro then holds it.
 */
public class UpdateRemoteSite extends RemoteSiteCommand<RemoteSiteDTO> {

  @Override
  protected RemoteSiteDTO doExecute() throws CommandException {
    RemoteSite site = toProto(getParameter());
    return change(site.getRemoteName(), held -> held.clear().mergeFrom(site));
  }
}
