package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.CronScheduleDTO;
import com.brimera.util.base.CommandException;

/**
 * Replaces a periodic snapshot schedule of a protection domain, keeping its id, and returns it as
 * the domain then holds it.
 */
public class UpdateCronSchedule extends DrCommand<CronScheduleDTO, CronScheduleDTO> {

  private String pdName;
  private String id;

  public void init(String pdName, String id, CronScheduleDTO schedule) {
    setParameter(schedule);
    this.pdName = pdName;
    this.id = id;
  }

  @Override
  protected CronScheduleDTO doExecute() throws CommandException {
    return schedule(pdName, applySchedule(pdName, arg ->
        arg.setCronSchedule(scheduleIndex(arg, id), toProto(getParameter(), id))), id);
  }
}
