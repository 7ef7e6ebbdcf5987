package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.google.protobuf.Message;

/**
 * Lists the entities of a type as their DTOs: those passing the filter, sorted, at most count
 * (all when null); the metadata tells how many passed the filter.
 */
@SuppressWarnings("rawtypes")
public class GetEntities extends ArithmosCommand<EntityType, EntityCollection> {

  private Integer count;
  private String filterCriteria;
  private String sortCriteria;

  public void init(EntityType entityType, Integer count, String filterCriteria, String sortCriteria) {
    setParameter(entityType);
    this.count = count;
    this.filterCriteria = filterCriteria;
    this.sortCriteria = sortCriteria;
  }

  @Override
  protected EntityCollection doExecute() throws CommandException {
    Kind kind = Kind.of(getParameter());
    EntityCollection<Message> found = entities(kind, count, filterCriteria, sortCriteria);
    EntityCollection<Object> dtos = new EntityCollection<>();
    dtos.setMetadata(found.getMetadata());
    for (Message entity : found.getEntities()) {
      dtos.addEntity(toDto(kind, entity));
    }
    withUsage(kind, dtos.getEntities());
    return dtos;
  }
}
