package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.dto.appliance.configuration.ClusterRedundancyStateDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.FaultToleranceState;

/**
 * Asks the cluster for a redundancy factor (2 or 3): it may only grow, and keeping RF copies
 * through RF - 1 failures takes 2 * RF - 1 nodes. A new factor starts with no component prepared
 * for it; returns the state as stored.
 */
public class UpdateClusterRedundancyState
    extends ZeusCommand<ClusterRedundancyStateDTO, ClusterRedundancyStateDTO> {

  public void init(ClusterRedundancyStateDTO state) {
    setParameter(state);
  }

  @Override
  protected ClusterRedundancyStateDTO doExecute() throws CommandException {
    Integer desired = getParameter() == null ? null : getParameter().getDesiredRedundancyFactor();
    if (desired == null || desired < 2 || desired > 3) {
      throw new ValidationException("The desired redundancy factor must be 2 or 3, not " + desired);
    }
    return ClusterConfigConverter.redundancyState(modify(config -> {
      FaultToleranceState.Builder state = config.getFaultToleranceStateBuilder();
      if (desired < state.getCurrentRedundancyFactor()) {
        throw new ValidationException("The redundancy factor can't be lowered from "
            + state.getCurrentRedundancyFactor() + " to " + desired);
      }
      if (config.getNodeListCount() < 2 * desired - 1) {
        throw new ValidationException("Redundancy factor " + desired + " needs at least "
            + (2 * desired - 1) + " nodes; the cluster has " + config.getNodeListCount());
      }
      if (desired != state.getDesiredRedundancyFactor()) {
        state.setDesiredRedundancyFactor(desired).setRedundancyStatus(0);
      }
    }).getFaultToleranceState());
  }
}
