/*
 * Carries the optional criteria for fetching events: a time window, a result count and an
 * acknowledged flag, with no resolved flag as the alert request has. Boxed fields keep null for
 * criteria the caller left out.
 */
package com.brimera.prism.dto.alerts;

import lombok.ToString;

/**
 * DTO capturing a request for fetching events. This is
 * used by POST endpoints which have specific requests / filter categories.
 *
 */
@ToString
public class EventRequestDTO {

  //=============================================================================================
  // CLASS PROPERTIES
  //=============================================================================================

  private Long startTimeInUsecs;
  /**
   * Start and end are kept as given; no ordering check is made.
   */
  private Long endTimeInUsecs;
  private Integer count;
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

  /**
   * Null when omitted, so callers unboxing to int must check first.
   */
  public Integer getCount() {
    return count;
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

  public void setAcknowledged(Boolean acknowledged) {
    this.acknowledged = acknowledged;
  }
}
