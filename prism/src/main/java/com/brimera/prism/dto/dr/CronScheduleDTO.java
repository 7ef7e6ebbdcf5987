/*
 * Describes one recurring schedule for a named protection domain. It holds a frequency type,
 * optional values and interval, start and end times in microseconds, and a retention policy.
 * generateId builds a label from the type and the object's hash code. The stored id field is
 * separate and changes only through setId.
 */
package com.brimera.prism.dto.dr;

import lombok.ToString;

import java.util.List;

@ToString
public class CronScheduleDTO {

  private String pdName;
  private String id;
  private ScheduleType type;
  private List<Integer> values;
  private Integer everyNth;
  /**
   * Primitive, so it reads 0 when unset. endTimeInUsecs is a Long and can stay null.
   */
  private long userStartTimeInUsecs;
  private List<Long> startTimesInUsecs;
  private Long endTimeInUsecs;
  private RetentionPolicyDTO retentionPolicy;

  /**
   * Each constant carries a lower-case string that generateId uses as the id prefix.
   */
  public enum ScheduleType {
    MINUTELY("minutely"),
    HOURLY("hourly"),
    DAILY("daily"),
    WEEKLY("weekly"),
    MONTHLY("monthly");

    private final String value;

    private ScheduleType(String value) { this.value = value; }

    public String getValue() {
      return value;
    }
  }

  /**
   * Joins the type's string and hashCode() with a dash; for example, an HOURLY schedule whose hash
   * is 12345 yields hourly-12345. It throws NullPointerException when type is unset. No equals or
   * hashCode is defined, so the hash comes from Object and two schedules with identical fields get
   * different ids.
   */
  public String generateId() {
    return String.format("%s-%s", this.type.getValue(), hashCode());
  }

  public String getPdName() {
    return pdName;
  }

  public String getId() {
    return id;
  }

  public ScheduleType getType() {
    return type;
  }

  public List<Integer> getValues() {
    return values;
  }

  public Integer getEveryNth() {
    return everyNth;
  }

  public long getUserStartTimeInUsecs() {
    return userStartTimeInUsecs;
  }

  public List<Long> getStartTimesInUsecs() {
    return startTimesInUsecs;
  }

  public Long getEndTimeInUsecs() {
    return endTimeInUsecs;
  }

  public RetentionPolicyDTO getRetentionPolicy() {
    return retentionPolicy;
  }

  public void setPdName(String pdName) {
    this.pdName = pdName;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setType(ScheduleType type) {
    this.type = type;
  }

  public void setValues(List<Integer> values) {
    this.values = values;
  }

  public void setEveryNth(Integer everyNth) {
    this.everyNth = everyNth;
  }

  public void setUserStartTimeInUsecs(long userStartTimeInUsecs) {
    this.userStartTimeInUsecs = userStartTimeInUsecs;
  }

  public void setStartTimesInUsecs(List<Long> startTimesInUsecs) {
    this.startTimesInUsecs = startTimesInUsecs;
  }

  public void setEndTimeInUsecs(Long endTimeInUsecs) {
    this.endTimeInUsecs = endTimeInUsecs;
  }

  public void setRetentionPolicy(RetentionPolicyDTO retentionPolicy) {
    this.retentionPolicy = retentionPolicy;
  }
}
