/*
 * Mutable bean holding the latest result of one health check: its id, status, numeric score,
 * execution time and a string attribute map. The one-argument constructor seeds usable defaults.
 * The no-argument constructor leaves every reference field null and every number 0.
 */
package com.brimera.prism.dto.health.check;

import com.google.common.collect.Maps;

import java.util.Map;

public class HealthCheckSummaryDTO {
  private String id;
  private HealthStatus healthStatus;
  private long score;
  private long executedTimeStampInUsecs;
  private Map<String, String> attributeMap;

  /**
   * Leaves id, status and map null and score and time at 0; callers must set them before relying
   * on them.
   */
  public HealthCheckSummaryDTO() {
  }

  /**
   * Starts at UNKNOWN with an empty HashMap, so attributes can be put at once. Score stays 0,
   * which getHealthStatusFromHealthScore would map to CRITICAL, so the status here is not derived
   * from the score.
   */
  public HealthCheckSummaryDTO(String healthCheckId) {
    this.id = healthCheckId;
    this.healthStatus = HealthStatus.UNKNOWN;
    this.attributeMap = Maps.newHashMap();
  }

  public String getId() {
    return id;
  }

  public HealthStatus getHealthStatus() {
    return healthStatus;
  }

  public long getScore() {
    return score;
  }

  public long getExecutedTimeStampInUsecs() {
    return executedTimeStampInUsecs;
  }

  public Map<String, String> getAttributeMap() {
    return attributeMap;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setHealthStatus(HealthStatus healthStatus) {
    this.healthStatus = healthStatus;
  }

  public void setScore(long score) {
    this.score = score;
  }

  public void setExecutedTimeStampInUsecs(long executedTimeStampInUsecs) {
    this.executedTimeStampInUsecs = executedTimeStampInUsecs;
  }

  public void setAttributeMap(Map<String, String> attributeMap) {
    this.attributeMap = attributeMap;
  }

  @Override
  public String toString() {
    return "HealthCheckSummaryDTO(id=" + this.getId() + ", healthStatus=" + this.getHealthStatus() + ", score=" + this.getScore() + ", executedTimeStampInUsecs=" + this.getExecutedTimeStampInUsecs() + ", attributeMap=" + this.getAttributeMap() + ")";
  }
}
