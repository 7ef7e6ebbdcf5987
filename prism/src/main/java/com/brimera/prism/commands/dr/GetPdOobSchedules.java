/*
 * Builds one policy DTO for each protection domain that cerebro returns for the parameter's list
 * of names, in the order that cerebro's map gives them. The list is passed unchanged to
 * getProtectionDomains. Within each domain, schedules are keyed by id in a LinkedHashMap, so they
 * keep the order of the query result. A cerebro failure stops the whole listing; no partial list
 * is returned.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.OutOfBandSchedule;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.prism.dto.dr.OutOfBandSchedulePoliciesDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one-time snapshot schedules still ahead, one entry for each protection domain named (for
 * every domain when none is), keyed by schedule id.
 */
public class GetPdOobSchedules
    extends DrCommand<List<String>, List<OutOfBandSchedulePoliciesDTO>> {

  @Override
  protected List<OutOfBandSchedulePoliciesDTO> doExecute() throws CommandException {
    List<OutOfBandSchedulePoliciesDTO> policies = new ArrayList<>();
    try {
      for (Map.Entry<String, QueryProtectionDomainRet> pd
          : cerebroService.getProtectionDomains(getParameter()).entrySet()) {
        Map<Long, OutOfBandSchedulePoliciesDTO.Schedule> schedules = new LinkedHashMap<>();
        for (OutOfBandSchedule proto : pd.getValue().getOobScheduleList()) {
          OutOfBandSchedulePoliciesDTO.Schedule schedule =
              new OutOfBandSchedulePoliciesDTO.Schedule();
          schedule.setScheduleId(proto.getScheduleId());
          schedule.setScheduleStartTimeUsecs(proto.getStartTimeUsecs());
          schedule.setRemoteSiteNames(proto.getRemoteNameList());
          // A missing retention becomes null, which keeps it apart from a retention of zero.
          schedule.setSnapshotRetentionTimeSecs(proto.hasSnapshotRetentionTimeSecs()
              ? proto.getSnapshotRetentionTimeSecs() : null);
          // If an id repeats, the later schedule replaces the earlier one but keeps that one's
          // position in the map.
          schedules.put(schedule.getScheduleId(), schedule);
        }
        OutOfBandSchedulePoliciesDTO policy = new OutOfBandSchedulePoliciesDTO();
        policy.setPdName(pd.getKey());
        policy.setScheduleMap(schedules);
        policies.add(policy);
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return policies;
  }
}
