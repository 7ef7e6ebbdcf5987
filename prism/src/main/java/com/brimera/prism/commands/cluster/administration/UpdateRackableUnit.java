/*
 * Edits one rackable unit in place inside a modify call: it finds the unit's builder by id and
 * sets only the model, serial and location the DTO gives. It then reads the unit back from the
 * configuration that modify returns and converts it to a DTO. An unknown id fails inside modify
 * with a validation error.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.dto.appliance.configuration.RackableUnitDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.RackableUnit;

/**
 * Changes the model, serial and location of the rackable unit with the given id (those given);
 * returns the unit as stored.
 */
public class UpdateRackableUnit extends ZeusCommand<RackableUnitDTO, RackableUnitDTO> {

  public void setRackableUnit(RackableUnitDTO rackableUnit) {
    setParameter(rackableUnit);
  }

  @Override
  protected RackableUnitDTO doExecute() throws CommandException {
    RackableUnitDTO dto = getParameter();
    if (dto == null) {
      throw new ValidationException("No rackable unit given");
    }
    ConfigurationProto config = modify(builder -> {
      // Builders from getRackableUnitListBuilderList are live views, so setting fields on the one
      // found changes the configuration being built.
      RackableUnit.Builder unit = builder.getRackableUnitListBuilderList().stream()
          .filter(u -> u.getRackableUnitId() == dto.getId()).findFirst()
          .orElseThrow(() -> new ValidationException("No rackable unit with id " + dto.getId()));
      if (dto.getModel() != null) {
        unit.setRackableUnitModel(dto.getModel());
      }
      if (dto.getSerial() != null) {
        unit.setRackableUnitSerial(dto.getSerial());
      }
      if (dto.getLocation() != null) {
        unit.setLocation(dto.getLocation());
      }
    });
    // The same id matched inside modify, so a match is expected in the returned configuration.
    return config.getRackableUnitListList().stream()
        .filter(unit -> unit.getRackableUnitId() == dto.getId())
        .map(unit -> ClusterConfigConverter.rackableUnit(config, unit)).findFirst().get();
  }
}
