package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.dto.base.EntityType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One entity a spotlight search found: its type, id and name (the id when it has no name).
 */
@Getter
@Setter
@ToString
public class SpotlightSearchResultDTO {
  private EntityType entityType;
  private String id;
  private String name;
}
