package com.brimera.prism.commands.multicluster;

import com.brimera.util.base.CommandException;

/**
 * Forgets a registered cluster: its external state, data state and the configuration it sent.
 * The result tells whether the cluster was registered.
 */
public class DeleteClusterExternalState extends MulticlusterCommand<String, Boolean> {

  public void init(String clusterId) {
    setParameter(clusterId);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    zeusConfigurationRepositoryClient.deleteZeusConfiguration(getParameter());
    clusterDataStateRepositoryClient.delete(getParameter());
    return clusterExternalStateRepositoryClient.delete(getParameter());
  }
}
