package com.brimera.prism.commands.multicluster;

import com.brimera.prism.dto.multicluster.ClusterDataStateDTO;
import com.brimera.util.base.CommandException;

/** When a registered cluster was registered and when its data last came in. */
public class GetClusterDataState extends MulticlusterCommand<String, ClusterDataStateDTO> {

  public void init(String clusterId) {
    setParameter(clusterId);
  }

  @Override
  protected ClusterDataStateDTO doExecute() throws CommandException {
    return toDto(clusterDataStateRepositoryClient.get(getParameter()));
  }
}
