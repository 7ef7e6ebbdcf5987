package com.brimera.prism.commands.multicluster;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterExternalDetails;
import com.brimera.prism.dto.multicluster.ClusterExternalDetailsDTO;
import com.brimera.prism.dto.multicluster.ClusterExternalStateDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import lombok.Setter;

/**
 * Joins this cluster to the multicluster whose prism the details name: registers this cluster
 * there (its uuid, name and addresses, and the same credentials, with which the multicluster
 * reaches back).
 */
public class AddToMulticluster extends MulticlusterCommand<ClusterExternalDetailsDTO, Void> {

  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  public void init(ClusterExternalDetailsDTO multicluster) {
    setParameter(multicluster);
  }

  @Override
  protected Void doExecute() throws CommandException {
    ClusterExternalDetails multicluster = toProto(getParameter());
    ConfigurationProto config = localConfiguration(zeusConfiguration);
    ClusterExternalStateDTO self = new ClusterExternalStateDTO();
    self.setClusterUuid(config.getClusterUuid());
    self.setClusterDetails(localDetails(config));
    self.getClusterDetails().setUsername(multicluster.getUsername());
    self.getClusterDetails().setPassword(multicluster.getPassword());
    self.setClusterTimestampUsecs(nowUsecs());
    RemotePrism.json(multicluster, "POST",
        "/multicluster/cluster_external_state/" + config.getClusterUuid(), self);
    return null;
  }
}
