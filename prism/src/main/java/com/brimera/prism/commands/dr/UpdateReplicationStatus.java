/*
 * Converts the action string to a ChangeReplicationState and forwards the given replication ids to
 * cerebro with the matching protobuf action. The action is checked before the domain name, so a
 * bad action is reported even when the name is missing.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.ChangeReplicationStateArg.Action;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.base.ChangeReplicationState;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.util.List;

/**
 * Pauses, resumes or aborts (the action names one of ChangeReplicationState) running replications
 * of a protection domain. An unknown action is refused.
 */
public class UpdateReplicationStatus extends DrCommand<List<Long>, PrimitiveDTO<Boolean>> {

  private String pdName;
  private String action;

  public void init(String pdName, List<Long> replicationIds, String action) {
    setParameter(replicationIds);
    this.pdName = pdName;
    this.action = action;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    ChangeReplicationState state = ChangeReplicationState.fromString(action);
    if (state == null) {
      throw new ValidationException("Unknown replication action " + action);
    }
    try {
      // The proto action is chosen by the enum's ordinal, so ChangeReplicationState and Action
      // must number their values alike; reordering either changes which action is sent.
      cerebroService.changeReplicationState(required(pdName, "protection domain name"),
          orEmpty(getParameter()), Action.forNumber(state.ordinal()));
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return PrimitiveDTO.wrap(true);
  }
}
