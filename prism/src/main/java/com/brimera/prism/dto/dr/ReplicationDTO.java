/*
 * Carries the state of one replication of a protection domain's snapshot to or from a named remote
 * site, filled through setters and read back through getters. The direction, aborted and paused
 * flags and the numeric id are primitives, so they read as false or 0 until set. Start time,
 * completed bytes and completed percentage are boxed and stay null until set.
 */
package com.brimera.prism.dto.dr;

import lombok.ToString;

/**
 * Lombok generates toString from every field, so adding a field also adds it to the logged form.
 */
@ToString
public class ReplicationDTO {
  private String protectionDomainName;
  private long id;
  private boolean sender;

  private String remoteSiteName;

  private String snapshotId;

  /**
   * Boxed so that "no start time" can be null instead of 0; callers that unbox it must check for
   * null first.
   */
  private Long startReplicationTimeUsecs;

  private boolean aborted;
  private boolean paused;

  /**
   * Null means no progress was reported, which is different from a reported 0 bytes.
   */
  private Long completedBytes;

  private Float completedPercentage;


  public void setProtectionDomainName(String protectionDomainName) {
    this.protectionDomainName = protectionDomainName;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setSender(boolean sender) {
    this.sender = sender;
  }

  public void setRemoteSiteName(String remoteSiteName) {
    this.remoteSiteName = remoteSiteName;
  }

  public void setSnapshotId(String snapshotId) {
    this.snapshotId = snapshotId;
  }

  public void setStartReplicationTimeUsecs(Long startReplicationTimeUsecs) {
    this.startReplicationTimeUsecs = startReplicationTimeUsecs;
  }

  public void setAborted(boolean aborted) {
    this.aborted = aborted;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public void setCompletedBytes(Long completedBytes) {
    this.completedBytes = completedBytes;
  }

  public void setCompletedPercentage(Float completedPercentage) {
    this.completedPercentage = completedPercentage;
  }

  public String getProtectionDomainName() {
    return protectionDomainName;
  }

  public long getId() {
    return id;
  }

  public boolean isSender() {
    return sender;
  }

  public String getRemoteSiteName() {
    return remoteSiteName;
  }

  public String getSnapshotId() {
    return snapshotId;
  }

  public Long getStartReplicationTimeUsecs() {
    return startReplicationTimeUsecs;
  }

  public boolean isAborted() {
    return aborted;
  }

  public boolean isPaused() {
    return paused;
  }

  public Long getCompletedBytes() {
    return completedBytes;
  }

  public Float getCompletedPercentage() {
    return completedPercentage;
  }
}
