/*
 * Edits the domain's schedule argument through the inherited applySchedule, clearing the
 * min-to-retain field for null or setting it to the given count. It answers true once
 * applySchedule returns. init must precede doExecute to supply the domain name.
 */
package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;

/**
 * Sets the minimum of snapshots a protection domain retains (none when null).
 */
public class UpdateMinSnapshots extends DrCommand<Integer, PrimitiveDTO<Boolean>> {

  private String pdName;

  public void init(String pdName, Integer minSnapshots) {
    setParameter(minSnapshots);
    this.pdName = pdName;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    applySchedule(pdName, arg -> {
      if (getParameter() == null) {
        arg.clearMinSnapshotToRetain();
      } else {
        arg.setMinSnapshotToRetain(getParameter());
      }
    });
    return PrimitiveDTO.wrap(true);
  }
}
