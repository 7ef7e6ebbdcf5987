package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VZoneReconfigurationRequestDTO;
import com.brimera.util.base.CommandException;

/**
 * Takes hosts out of a vzone of the cluster configuration; each must be in it.
 */
public class RemoveHostsFromVZone extends VZoneCommand<VZoneReconfigurationRequestDTO, Boolean> {

  public void setVZoneReconfigurationRequest(VZoneReconfigurationRequestDTO request) {
    setParameter(request);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    VZoneReconfigurationRequestDTO request = getParameter();
    return modify(config ->
        remove(config, vzone(config, request.getVzoneName()), request.getHostIds(), null));
  }
}
