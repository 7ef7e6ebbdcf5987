/*
 * Reads every record the external-state store lists and converts each with toDto, keeping the
 * store's order; when no cluster was ever registered, the store finds no parent znode and the
 * result is an empty list.
 */
package com.brimera.prism.commands.multicluster;

import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterExternalState;
import com.brimera.prism.dto.multicluster.ClusterExternalStateDTO;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;

/** The external state of every registered cluster. */
public class GetAllClusterExternalState
    extends MulticlusterCommand<Void, List<ClusterExternalStateDTO>> {

  @Override
  protected List<ClusterExternalStateDTO> doExecute() throws CommandException {
    List<ClusterExternalStateDTO> states = new ArrayList<>();
    // A record that cannot be read fails the whole call, since list rethrows the CommandException
    // from get.
    for (ClusterExternalState state : clusterExternalStateRepositoryClient.list()) {
      states.add(toDto(state));
    }
    return states;
  }
}
