/*
 * Asks the named multicluster's prism to delete this cluster's external state, found by the uuid
 * from the local configuration, and fails when the answer says nothing was deleted.
 */
package com.brimera.prism.commands.multicluster;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterExternalDetails;
import com.brimera.prism.dto.multicluster.ClusterExternalDetailsDTO;
import com.brimera.util.base.CommandException;

import lombok.Setter;

/** Takes this cluster out of the multicluster whose prism the details name. */
public class RemoveFromMulticluster extends MulticlusterCommand<ClusterExternalDetailsDTO, Void> {

  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  public void init(ClusterExternalDetailsDTO multicluster) {
    setParameter(multicluster);
  }

  @Override
  protected Void doExecute() throws CommandException {
    // A null details object fails with a ValidationException before any remote call.
    ClusterExternalDetails multicluster = toProto(getParameter());
    String uuid = localConfiguration(zeusConfiguration).getClusterUuid();
    // A status outside 2xx already fails inside RemotePrism.json, so this only checks the boolean
    // value field of a successful JSON answer.
    if (!RemotePrism.json(multicluster, "DELETE", "/multicluster/cluster_external_state/" + uuid,
        null).get("value").getBooleanValue()) {
      throw new CommandException("This cluster is not in the multicluster "
          + multicluster.getClusterName());
    }
    return null;
  }
}
