package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.dr.CronScheduleDTO;
import com.brimera.prism.dto.dr.RetentionPolicyDTO;
import com.brimera.util.base.CommandException;

/**
 * Sets how many snapshots of a periodic schedule are kept, locally and on each remote site (the
 * default for what the policy leaves out), and returns the schedule.
 */
public class UpdateRetentionPolicies extends DrCommand<RetentionPolicyDTO, CronScheduleDTO> {

  private String pdName;
  private String id;

  public void init(String pdName, String id, RetentionPolicyDTO policy) {
    setParameter(policy);
    this.pdName = pdName;
    this.id = id;
  }

  @Override
  protected CronScheduleDTO doExecute() throws CommandException {
    return schedule(pdName, applySchedule(pdName, arg -> {
      int index = scheduleIndex(arg, id);
      arg.setCronSchedule(index, withRetention(arg.getCronSchedule(index), getParameter()));
    }), id);
  }
}
