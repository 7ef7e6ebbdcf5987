package com.brimera.prism.dto.multicluster;

import com.brimera.prism.dto.base.EntityType;

import lombok.Getter;
import lombok.Setter;

/**
 * A DTO holding information on filters defined on a cluster
 */
@Getter
@Setter
public class FilterDTO {

  // Filter id.
  private String                   filterId;

  // Granularity of entity.
  private EntityType               entityType;

  // Id of entity.
  private String                   entityId;

  // Stat name.
  private String                   statName;

  // collect stat over particular interval
  private Long                     intervalUsecs;

  /**
   * Parts are added in a fixed order: type, stat, then entity id. Null parts are skipped, so
   * statName "cpu" and entityId "42" give "filter_cpu_42", and all nulls give "filter".
   */
  public String makeFilterId() {
    return "filter" +
        ((entityType == null) ? "" : "_" + entityType) +
        (statName == null ? "" : "_" + statName) +
        ((entityId == null) ? "" : "_" + entityId);
  }
}
