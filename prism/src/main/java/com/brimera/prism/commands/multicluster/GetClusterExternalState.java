package com.brimera.prism.commands.multicluster;

import com.brimera.prism.dto.multicluster.ClusterExternalStateDTO;
import com.brimera.util.base.CommandException;

/** The external state of a registered cluster; an unknown id fails. */
public class GetClusterExternalState extends MulticlusterCommand<String, ClusterExternalStateDTO> {

  public void init(String clusterId) {
    setParameter(clusterId);
  }

  @Override
  protected ClusterExternalStateDTO doExecute() throws CommandException {
    return toDto(clusterExternalStateRepositoryClient.get(getParameter()));
  }
}
