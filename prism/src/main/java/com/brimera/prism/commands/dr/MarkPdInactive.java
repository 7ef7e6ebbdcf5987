package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg.Action;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;

/**
 * Makes an active protection domain inactive; given a remote site, it migrates the domain there
 * (a snapshot is replicated to the site first).
 */
public class MarkPdInactive extends DrCommand<String, PrimitiveDTO<Boolean>> {

  private String remoteSiteName;

  public void init(String pdName, String remoteSiteName) {
    setParameter(pdName);
    this.remoteSiteName = remoteSiteName;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    return changeMode(getParameter(), Action.kDeactivate, null, remoteSiteName);
  }
}
