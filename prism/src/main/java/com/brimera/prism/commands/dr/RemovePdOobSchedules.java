/*
 * Removes the given schedule ids from a protection domain through cerebroService. init stores the
 * domain name and the id list that doExecute reads, so pdName stays null unless init ran. A
 * CerebroRpcException becomes a PdApplyScheduleException carrying the domain name and the RPC
 * message, and success returns a wrapped true.
 */
package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.exception.dr.CerebroRpcException.PdApplyScheduleException;
import com.brimera.util.base.CommandException;

import java.util.List;

/**
 * Removes one-time snapshot schedules, still ahead, from a protection domain, with the snapshots
 * they were to take.
 */
public class RemovePdOobSchedules extends DrCommand<List<Long>, PrimitiveDTO<Boolean>> {

  private String pdName;

  public void init(String pdName, List<Long> scheduleIds) {
    setParameter(scheduleIds);
    this.pdName = pdName;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    required(pdName, "protection domain name");
    try {
      cerebroService.removeOutOfBandSchedules(pdName, orEmpty(getParameter()));
    } catch (CerebroRpcException e) {
      throw failure(new PdApplyScheduleException(pdName, e.getMessage()));
    }
    return PrimitiveDTO.wrap(true);
  }
}
