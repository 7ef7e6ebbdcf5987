package com.brimera.prism.commands.hades;

import com.brimera.prism.dto.hades.HardwareLedStateChangeRequestDTO;
import com.brimera.util.base.CommandException;

/**
 * Turns the LED of a disk on or off, through the hades of the node that holds it.
 */
public class SetHardwareLEDState extends HadesCommand<HardwareLedStateChangeRequestDTO, Boolean> {

  public void init(HardwareLedStateChangeRequestDTO request) {
    setParameter(request);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    HardwareLedStateChangeRequestDTO request = getParameter();
    return callDiskNode("set_led", request.getSerialNumber(), "entity_type",
        request.getEntityType() == null ? null : request.getEntityType().getDisplayName(),
        "on", request.isTurnOnLED());
  }
}
