/*
 * Hands the domain name and snapshot id to the inherited changeMode with the kRollback action and
 * a null last argument. init must run first because it supplies both values.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeProtectionDomainModeArg.Action;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;

/**
 * Rolls an active protection domain's entities back to a snapshot.
 */
public class RollbackPd extends DrCommand<String, PrimitiveDTO<Boolean>> {

  private String snapshotId;

  public void init(String pdName, String snapshotId) {
    setParameter(pdName);
    this.snapshotId = snapshotId;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    return changeMode(getParameter(), Action.kRollback, snapshotId, null);
  }
}
