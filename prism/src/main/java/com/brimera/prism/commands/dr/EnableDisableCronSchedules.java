package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;

/**
 * Suspends (enable false) or resumes the periodic snapshot schedules of a protection domain; while
 * suspended they take no snapshots.
 */
public class EnableDisableCronSchedules extends DrCommand<Boolean, PrimitiveDTO<Boolean>> {

  private String pdName;

  public void init(String pdName, boolean enable) {
    setParameter(enable);
    this.pdName = pdName;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    applySchedule(pdName, arg -> arg.setSuspended(!getParameter()));
    return PrimitiveDTO.wrap(true);
  }
}
