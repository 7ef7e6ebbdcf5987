/*
 * Request that pairs an entity type with a filter criteria string, both nullable, with getters,
 * setters and a toString built from the getters.
 */
package com.brimera.prism.dto.base;

public class EntityCountForFilterRequestDTO {

  //Filter Parameters
  private EntityType entityType;
  /**
   * Kept as a raw string; nothing in this class parses or checks it.
   */
  private String filterCriteria;


  public EntityType getEntityType() {
    return entityType;
  }

  public String getFilterCriteria() {
    return filterCriteria;
  }

  public void setEntityType(EntityType entityType) {
    this.entityType = entityType;
  }

  public void setFilterCriteria(String filterCriteria) {
    this.filterCriteria = filterCriteria;
  }

  @Override
  public String toString() {
    return "EntityCountForFilterRequestDTO(" +
      "entityType=" + this.getEntityType() +
      ", filterCriteria=" + this.getFilterCriteria() +
      ')';
  }
}
