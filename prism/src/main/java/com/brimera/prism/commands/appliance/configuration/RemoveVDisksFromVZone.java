package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VZoneReconfigurationRequestDTO;
import com.brimera.util.base.CommandException;

/**
 * Takes vdisks out of a vzone of the cluster configuration; each must be in it.
 */
public class RemoveVDisksFromVZone extends VZoneCommand<VZoneReconfigurationRequestDTO, Boolean> {

  @Override
  protected Boolean doExecute() throws CommandException {
    VZoneReconfigurationRequestDTO request = getParameter();
    return modify(config ->
        remove(config, vzone(config, request.getVzoneName()), null, request.getVdiskNames()));
  }
}
