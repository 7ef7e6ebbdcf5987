package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VZoneReconfigurationRequestDTO;
import com.brimera.util.base.CommandException;

/**
 * Adds vdisks to a vzone of the cluster configuration; none may be in a vzone yet.
 */
public class AddVDisksToVZone extends VZoneCommand<VZoneReconfigurationRequestDTO, Boolean> {

  @Override
  protected Boolean doExecute() throws CommandException {
    VZoneReconfigurationRequestDTO request = getParameter();
    return modify(config ->
        add(config, vzone(config, request.getVzoneName()), null, request.getVdiskNames()));
  }
}
