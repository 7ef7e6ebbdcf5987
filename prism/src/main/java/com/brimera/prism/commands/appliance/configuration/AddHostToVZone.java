package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VZoneReconfigurationRequestDTO;
import com.brimera.util.base.CommandException;

/**
 * Adds hosts to a vzone of the cluster configuration; none may be in a vzone yet.
 */
public class AddHostToVZone extends VZoneCommand<VZoneReconfigurationRequestDTO, Boolean> {

  public void setVZoneReconfigurationRequest(VZoneReconfigurationRequestDTO request) {
    setParameter(request);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    VZoneReconfigurationRequestDTO request = getParameter();
    return modify(config ->
        add(config, vzone(config, request.getVzoneName()), request.getHostIds(), null));
  }
}
