/*
 * Health counts for one entity type, mapping each status to a count. The filter string and the
 * per-check maps are left out of Jackson output when null.
 */
package com.brimera.prism.dto.health.check;

import com.brimera.prism.dto.base.EntityType;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Health Check Summary DTO for a particular EntityType
 */

@Getter
@Setter
@ToString
public class EntityTypeHealthCheckSummaryDTO {
  private EntityType entityType;
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private String filterCriteria;
  /**
   * Values are Integer, so a status missing from the map reads as null, not zero.
   */
  private Map<HealthStatus, Integer> healthSummary;
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private Map<String, Map<HealthStatus, Integer>> detailedCheckSummary;
}
