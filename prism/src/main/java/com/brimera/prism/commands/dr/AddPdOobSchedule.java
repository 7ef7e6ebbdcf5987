package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.OutOfBandSchedule;
import com.brimera.prism.dto.dr.OutOfBandSchedulePoliciesDTO.Schedule;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.exception.dr.CerebroRpcException.PdApplyScheduleException;
import com.brimera.util.base.CommandException;

/**
 * Adds a one-time snapshot schedule to a protection domain: a snapshot at the start time (now when
 * none is given), kept for the retention time (until removed when none is given) and replicated
 * to the remote sites named. Returns the schedule with its new id.
 */
public class AddPdOobSchedule extends DrCommand<Schedule, Schedule> {

  private String pdName;

  public void init(String pdName, Schedule schedule) {
    setParameter(schedule);
    this.pdName = pdName;
  }

  @Override
  protected Schedule doExecute() throws CommandException {
    Schedule schedule = getParameter();
    required(pdName, "protection domain name");
    OutOfBandSchedule.Builder proto = OutOfBandSchedule.newBuilder()
        .addAllRemoteName(orEmpty(schedule.getRemoteSiteNames()));
    if (schedule.getScheduleStartTimeUsecs() != null) {
      proto.setStartTimeUsecs(schedule.getScheduleStartTimeUsecs());
    }
    if (schedule.getSnapshotRetentionTimeSecs() != null) {
      proto.setSnapshotRetentionTimeSecs(schedule.getSnapshotRetentionTimeSecs());
    }
    try {
      schedule.setScheduleId(cerebroService.addOutOfBandSchedule(pdName, proto.build()));
    } catch (CerebroRpcException e) {
      throw failure(new PdApplyScheduleException(pdName, e.getMessage()));
    }
    return schedule;
  }
}
