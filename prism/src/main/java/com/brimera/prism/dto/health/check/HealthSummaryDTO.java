/*
 * Overall health status plus per-check summaries keyed by string. The fields are public as well as
 * having accessors, and the map is left out of Jackson output when null.
 */
package com.brimera.prism.dto.health.check;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Overall health status together with the per-check summaries.
 */
@ToString
@Getter
@Setter
public class HealthSummaryDTO {
  public HealthStatus healthStatus;

  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  public Map<String, HealthCheckSummaryDTO> healthCheckSummaries;
}
