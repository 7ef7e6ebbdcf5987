package com.brimera.prism.commands.alerts;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertRequestDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.service.ClusterServices;
import com.brimera.util.base.CommandException;

/**
 * Lists alerts (critical, warning and info): all, those of a category (hardware, storage, backup,
 * DR, license, VM), or those of an entity type (disk, container, host...), narrowed to one entity
 * when its id or name is given. For CLUSTER the id is the cluster's uuid.
 */
public class QueryAlerts extends AbstractCommand<AlertRequestDTO, EntityCollection<AlertDTO>> {

  private EntityType entityType;
  private String id;

  public void init(AlertRequestDTO request, EntityType entityType, String id) {
    setParameter(request);
    this.entityType = entityType;
    this.id = id;
  }

  @Override
  protected EntityCollection<AlertDTO> doExecute() throws CommandException {
    AlertRequestDTO request = getParameter();
    try {
      return AlertConverter.toCollection(ClusterServices.getAlertService().getAlerts(
          AlertConverter.request(entityType, id, request.getStartTimeInUsecs(),
              request.getEndTimeInUsecs(), request.getCount(), request.getResolved(),
              request.getAcknowledged())));
    } catch (Exception e) {
      throw new CommandException("Failed to read alerts: " + e.getMessage(), e);
    }
  }
}
