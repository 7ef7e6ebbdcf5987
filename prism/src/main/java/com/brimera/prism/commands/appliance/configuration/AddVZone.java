/*
 * Inside one modify call, checks that the vzone has a name and that no vzone has that name yet. It
 * then appends a vzone with that name and lets add fill in its hosts and vdisks.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VZoneDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.google.common.base.Strings;

/**
 * Adds a vzone to the cluster configuration, with the hosts and vdisks its DTO names; the name
 * must be new.
 */
public class AddVZone extends VZoneCommand<VZoneDTO, Boolean> {

  public void setVZone(VZoneDTO vzone) {
    setParameter(vzone);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    VZoneDTO vzone = getParameter();
    String name = vzone.getName();
    return modify(config -> {
      if (Strings.isNullOrEmpty(name)) {
        throw new ValidationException("A vzone needs a name");
      }
      // The check comes before the new entry is appended, so the new zone cannot match itself.
      if (config.getVzoneListBuilderList().stream().anyMatch(z -> z.getVzoneName().equals(name))) {
        throw new ValidationException("VZone " + name + " exists already");
      }
      add(config, config.addVzoneListBuilder().setVzoneName(name), vzone.getNodeIds(),
          vzone.getVdiskNames());
    });
  }
}
