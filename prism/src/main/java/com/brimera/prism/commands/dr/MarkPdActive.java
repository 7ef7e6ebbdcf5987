package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg.Action;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;

/**
 * Makes an inactive protection domain active, restoring its entities from a snapshot when one
 * is given.
 */
public class MarkPdActive extends DrCommand<String, PrimitiveDTO<Boolean>> {

  private String snapshotId;

  public void init(String pdName, String snapshotId) {
    setParameter(pdName);
    this.snapshotId = snapshotId;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    return changeMode(getParameter(), Action.kActivate, snapshotId, null);
  }
}
