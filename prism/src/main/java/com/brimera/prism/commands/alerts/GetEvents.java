/*
 * Fetches events from the alert service and returns them as an EntityCollection of AlertDTOs. init
 * stores the request with the entity type and id, which doExecute passes to AlertConverter.request
 * to build the alert manager query. The service's reply then goes through
 * AlertConverter.toCollection.
 */
package com.brimera.prism.commands.alerts;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.EventRequestDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.service.ClusterServices;
import com.brimera.util.base.CommandException;

/**
 * Lists events (audit records), chosen as QueryAlerts chooses alerts: all, by category, or by
 * entity type and, when given, one entity's id or name.
 */
public class GetEvents extends AbstractCommand<EventRequestDTO, EntityCollection<AlertDTO>> {

  /**
   * Null asks for events of every type; CLUSTER makes id a cluster uuid rather than an entity id.
   */
  private EntityType entityType;
  private String id;

  public void init(EventRequestDTO request, EntityType entityType, String id) {
    setParameter(request);
    this.entityType = entityType;
    this.id = id;
  }

  @Override
  protected EntityCollection<AlertDTO> doExecute() throws CommandException {
    EventRequestDTO request = getParameter();
    try {
      // Null stands where QueryAlerts passes the request's resolved flag, so no resolved value is
      // given for events.
      return AlertConverter.toCollection(ClusterServices.getAlertService().getEvents(
          AlertConverter.request(entityType, id, request.getStartTimeInUsecs(),
              request.getEndTimeInUsecs(), request.getCount(), null,
              request.getAcknowledged())));
    } catch (Exception e) {
      throw new CommandException("Failed to read events: " + e.getMessage(), e);
    }
  }
}
