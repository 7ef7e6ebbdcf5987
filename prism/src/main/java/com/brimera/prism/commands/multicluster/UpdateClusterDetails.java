/*
 * Replaces only the details part of a stored cluster state. init records the new details and the
 * cluster id, then doExecute reads the state, rebuilds it with the converted details and writes it
 * back.
 */
package com.brimera.prism.commands.multicluster;

import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterExternalState;
import com.brimera.prism.dto.multicluster.ClusterExternalDetailsDTO;
import com.brimera.util.base.CommandException;

/** Replaces the details (name, addresses, credentials) of a registered cluster. */
public class UpdateClusterDetails extends MulticlusterCommand<ClusterExternalDetailsDTO, Void> {

  private String clusterId;

  public void init(ClusterExternalDetailsDTO details, String clusterId) {
    setParameter(details);
    this.clusterId = clusterId;
  }

  @Override
  protected Void doExecute() throws CommandException {
    // The state is read first so that every field other than the details survives the write.
    ClusterExternalState state = clusterExternalStateRepositoryClient.get(clusterId);
    clusterExternalStateRepositoryClient.createOrUpdate(clusterId,
        state.toBuilder().setClusterDetails(toProto(getParameter())).build());
    return null;
  }
}
