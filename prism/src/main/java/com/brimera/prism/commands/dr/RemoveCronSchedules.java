package com.brimera.prism.commands.dr;

import com.brimera.util.base.CommandException;

import java.util.List;

/**
 * Removes periodic snapshot schedules (by id; all when no ids are given) from a protection domain.
 */
public class RemoveCronSchedules extends DrCommand<List<String>, Boolean> {

  private String pdName;

  public void init(List<String> ids, String pdName) {
    setParameter(ids);
    this.pdName = pdName;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    applySchedule(pdName, arg -> {
      if (getParameter() == null) {
        arg.clearCronSchedule();
      }
      for (String id : orEmpty(getParameter())) {
        arg.removeCronSchedule(scheduleIndex(arg, id));
      }
    });
    return true;
  }
}
