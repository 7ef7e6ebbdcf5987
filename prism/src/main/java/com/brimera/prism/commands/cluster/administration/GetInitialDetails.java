/*
 * Builds what a new session needs: it runs the injected logged-in-user command and copies its
 * result, then tests the multicluster bit of the configuration's cluster functions mask. Both
 * collaborators come through the setters and must be set before execute.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.commands.auth.GetLoggedInUser;
import com.brimera.prism.dto.cluster.InitialDetailsDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.ClusterFunctions;

import lombok.Setter;

/**
 * What a new session starts from: the logged-in user, and whether this cluster is a multicluster
 * (from the cluster functions in the cluster configuration).
 */
public class GetInitialDetails extends AbstractCommand<Void, InitialDetailsDTO> {

  @Setter
  private GetLoggedInUser getLoggedInUser;

  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  @Override
  protected InitialDetailsDTO doExecute() throws CommandException {
    InitialDetailsDTO details = new InitialDetailsDTO();
    getLoggedInUser.execute();
    details.setUserDTO(getLoggedInUser.getResult());
    try {
      // Bit test: any other set bits are masked away, so only the multicluster flag decides; a
      // failed configuration read becomes a CommandException.
      details.setMulticluster((zeusConfiguration.get().getClusterFunctions()
          & ClusterFunctions.kMulticluster_VALUE) != 0);
    } catch (Exception e) {
      throw new CommandException("Failed to read the cluster configuration: " + e.getMessage(), e);
    }
    return details;
  }
}
