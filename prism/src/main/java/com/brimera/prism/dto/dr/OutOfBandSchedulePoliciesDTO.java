/*
 * Groups schedules under one protection domain name, held in a map keyed by a Long. The map and
 * its nested Schedule values are filled and read through setters and getters with no validation.
 * Nothing here ties a map key to the scheduleId inside its value.
 */
package com.brimera.prism.dto.dr;

import java.util.List;
import java.util.Map;

public class OutOfBandSchedulePoliciesDTO {
  //protection domain name
  private String pdName;

  private Map<Long, Schedule> scheduleMap;

  public void setPdName(String pdName) {
    this.pdName = pdName;
  }

  public void setScheduleMap(Map<Long, Schedule> scheduleMap) {
    this.scheduleMap = scheduleMap;
  }

  public String getPdName() {
    return pdName;
  }

  public Map<Long, Schedule> getScheduleMap() {
    return scheduleMap;
  }

  public static class Schedule {
    /**
     * scheduleId is a primitive and reads 0 when unset, while the start time and retention are
     * boxed and can stay null.
     */
    private long scheduleId;
    private Long scheduleStartTimeUsecs;
    private List<String> remoteSiteNames;
    /**
     * Units differ between fields: retention is in seconds while the start time is in
     * microseconds, so one day of retention is 86400 here.
     */
    private Integer snapshotRetentionTimeSecs;

    public void setScheduleId(long scheduleId) {
      this.scheduleId = scheduleId;
    }

    public void setScheduleStartTimeUsecs(Long scheduleStartTimeUsecs) {
      this.scheduleStartTimeUsecs = scheduleStartTimeUsecs;
    }

    public void setRemoteSiteNames(List<String> remoteSiteNames) {
      this.remoteSiteNames = remoteSiteNames;
    }

    public void setSnapshotRetentionTimeSecs(Integer snapshotRetentionTimeSecs) {
      this.snapshotRetentionTimeSecs = snapshotRetentionTimeSecs;
    }

    public long getScheduleId() {
      return scheduleId;
    }

    public Long getScheduleStartTimeUsecs() {
      return scheduleStartTimeUsecs;
    }

    public List<String> getRemoteSiteNames() {
      return remoteSiteNames;
    }

    public Integer getSnapshotRetentionTimeSecs() {
      return snapshotRetentionTimeSecs;
    }
  }
}
