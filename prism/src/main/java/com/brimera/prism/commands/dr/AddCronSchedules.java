package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.prism.dto.dr.CronScheduleDTO;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds periodic snapshot schedules to a protection domain, each with a new id and its retention
 * policy (the default where none is given), and returns them as the domain then holds them.
 */
public class AddCronSchedules extends DrCommand<List<CronScheduleDTO>, List<CronScheduleDTO>> {

  private String pdName;

  public void init(List<CronScheduleDTO> schedules, String pdName) {
    setParameter(schedules);
    this.pdName = pdName;
  }

  @Override
  protected List<CronScheduleDTO> doExecute() throws CommandException {
    List<String> ids = new ArrayList<>();
    QueryProtectionDomainRet pd = applySchedule(pdName, arg -> {
      for (CronScheduleDTO schedule : orEmpty(getParameter())) {
        arg.addCronSchedule(toProto(schedule, schedule.getType() == null ? null
            : schedule.generateId()));
        ids.add(arg.getCronSchedule(arg.getCronScheduleCount() - 1).getId());
      }
    });
    List<CronScheduleDTO> added = new ArrayList<>();
    for (String id : ids) {
      added.add(schedule(pdName, pd, id));
    }
    return added;
  }
}
