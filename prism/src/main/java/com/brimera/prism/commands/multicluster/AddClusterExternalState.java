package com.brimera.prism.commands.multicluster;

import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterDataState;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterExternalState;
import com.brimera.prism.dto.multicluster.ClusterExternalStateDTO;
import com.brimera.util.base.CommandException;

/**
 * Registers a cluster under the given id: its external state, and a fresh data state that notes
 * the time of registration. An id already registered is refused.
 */
public class AddClusterExternalState
    extends MulticlusterCommand<ClusterExternalStateDTO, ClusterExternalStateDTO> {

  private String clusterId;

  public void init(String clusterId, ClusterExternalStateDTO state) {
    setParameter(state);
    this.clusterId = clusterId;
  }

  @Override
  protected ClusterExternalStateDTO doExecute() throws CommandException {
    ClusterExternalState state = toProto(clusterId, getParameter());
    if (!clusterExternalStateRepositoryClient.create(clusterId, state)) {
      throw new CommandException("A cluster with id " + clusterId + " is registered already");
    }
    clusterDataStateRepositoryClient.createOrUpdate(clusterId, ClusterDataState.newBuilder()
        .setClusterUuid(clusterId).setClusterRegisterTimeUsecs(nowUsecs()).build());
    return toDto(state);
  }
}
