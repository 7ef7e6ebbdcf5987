/*
 * Carries the optional criteria of an alert fetch request: a time window, a result count, and
 * resolved and acknowledged flags. Every field is boxed, so null means the caller left a criterion
 * out, which is distinct from 0 or false. The class applies no defaults or range checks.
 */
package com.brimera.prism.dto.alerts;

import lombok.ToString;

/**
 * DTO capturing a request for fetching {@link com.brimera.alerts.Alert}. This is
 * used by POST endpoints which have specific requests / filter categories.
 *
 */
@ToString
public class AlertRequestDTO {

  //=============================================================================================
  // CLASS PROPERTIES
  //=============================================================================================

  private Long startTimeInUsecs;
  /**
   * Start and end are stored independently; nothing here checks that start precedes end.
   */
  private Long endTimeInUsecs;
  private Integer count;
  private Boolean resolved;
  private Boolean acknowledged;

  //=============================================================================================
  // CLASS PROPERTY ACCESSORS
  //=============================================================================================

  public Long getStartTimeInUsecs() {
    return startTimeInUsecs;
  }

  public Long getEndTimeInUsecs() {
    return endTimeInUsecs;
  }

  public Integer getCount() {
    return count;
  }

  /**
   * Returns null when not given, so unboxing straight into a boolean throws NullPointerException.
   */
  public Boolean getResolved() {
    return resolved;
  }

  public Boolean getAcknowledged() {
    return acknowledged;
  }

  public void setStartTimeInUsecs(Long startTimeInUsecs) {
    this.startTimeInUsecs = startTimeInUsecs;
  }

  public void setEndTimeInUsecs(Long endTimeInUsecs) {
    this.endTimeInUsecs = endTimeInUsecs;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setResolved(Boolean resolved) {
    this.resolved = resolved;
  }

  public void setAcknowledged(Boolean acknowledged) {
    this.acknowledged = acknowledged;
  }
}
