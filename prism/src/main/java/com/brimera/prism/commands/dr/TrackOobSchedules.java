/*
 * Reads the protection domain from cerebro and keeps each executing meta-op tagged with one of the
 * requested one-time schedule ids, converting it with the inherited toDto. Ops without a schedule
 * id are skipped. An id that matches no op simply adds nothing, so the result may be empty.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp;
import com.brimera.prism.dto.dr.ReplicationDTO;
import com.brimera.prism.dto.dr.TrackOobSchedulesRequestDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;

/**
 * The running replications of the snapshots that one-time schedules of a protection domain took.
 */
public class TrackOobSchedules
    extends DrCommand<TrackOobSchedulesRequestDTO, List<ReplicationDTO>> {

  @Override
  protected List<ReplicationDTO> doExecute() throws CommandException {
    String pdName = required(getParameter().getProtectionDomainName(), "protection domain name");
    List<ReplicationDTO> replications = new ArrayList<>();
    try {
      for (ExecutingMetaOp op
          : cerebroService.getProtectionDomain(pdName).getExecutingMetaOpList()) {
        if (op.hasOobScheduleId()
            && orEmpty(getParameter().getIds()).contains(op.getOobScheduleId())) {
          replications.add(toDto(pdName, op));
        }
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return replications;
  }
}
