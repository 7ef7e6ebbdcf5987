/*
 * Deletes a rackable unit from the cluster configuration inside one modify call. It finds the
 * unit's position by a linear scan and refuses when no unit has the id or when any node still
 * points at it; otherwise it removes that entry and returns true.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Removes a rackable unit from the cluster configuration; one that still holds nodes stays.
 */
public class DeleteRackableUnit extends ZeusCommand<Long, PrimitiveDTO<Boolean>> {

  public void setRackableUnitId(long rackableUnitId) {
    setParameter(rackableUnitId);
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    long id = getParameter();
    modify(config -> {
      int index = 0;
      while (index < config.getRackableUnitListCount()
          && config.getRackableUnitList(index).getRackableUnitId() != id) {
        index++;
      }
      // The scan ran past the end, so no unit matched; removing at this index would be out of
      // range.
      if (index == config.getRackableUnitListCount()) {
        throw new ValidationException("No rackable unit with id " + id);
      }
      // Nodes with no rackable unit id set are skipped by hasRackableUnitId, so a default id
      // cannot block the delete.
      if (config.getNodeListList().stream()
          .anyMatch(node -> node.hasRackableUnitId() && node.getRackableUnitId() == id)) {
        throw new ValidationException("The rackable unit " + id + " still holds nodes");
      }
      config.removeRackableUnitList(index);
    });
    return PrimitiveDTO.wrap(true);
  }
}
