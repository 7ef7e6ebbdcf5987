package com.brimera.prism.dto.dr;

import lombok.ToString;

import java.util.Map;

/**
 * DTO representing a replication link of a protection domain to a remote site.
 */
@ToString
public class ReplicationLinkDTO {

  /**
   * Identifier of the link itself, held apart from the protection domain and remote site names.
   */
  private String id;

  // Name of the protection domain for which replication is set up
  private String protectionDomainName;

  // Name of the remote site
  private String remoteSiteName;
  // Snapshot ID of the snapshot being replicated if it is in progress else null
  private String currentReplicatingSnapshotId;
  // Bytes to be replicated for the snapshot being replicated
  private Long currentReplicatingSnapshotTotalBytes;
  // Replicated bytes for the snapshot being replicated if it is in progress else null
  private Long currentReplicatingSnapshotTransmittedBytes;
  // Snapshot ID of the last successfully replicated snapshot
  private String lastSuccessfulReplicationSnapshotId;
  // Start time of the last successful replication
  private Long lastReplicationStartTimeInUsecs;
  // End time of the last successful replication
  private Long lastReplicationEndTimeInUsecs;
  // Cerebro stats for this replication
  private Map<String, String> stats;


  public void setId(String id) {
    this.id = id;
  }

  public void setProtectionDomainName(String protectionDomainName) {
    this.protectionDomainName = protectionDomainName;
  }

  public void setRemoteSiteName(String remoteSiteName) {
    this.remoteSiteName = remoteSiteName;
  }

  public void setCurrentReplicatingSnapshotId(String currentReplicatingSnapshotId) {
    this.currentReplicatingSnapshotId = currentReplicatingSnapshotId;
  }

  public void setCurrentReplicatingSnapshotTotalBytes(Long currentReplicatingSnapshotTotalBytes) {
    this.currentReplicatingSnapshotTotalBytes = currentReplicatingSnapshotTotalBytes;
  }

  public void setCurrentReplicatingSnapshotTransmittedBytes(Long currentReplicatingSnapshotTransmittedBytes) {
    this.currentReplicatingSnapshotTransmittedBytes = currentReplicatingSnapshotTransmittedBytes;
  }

  public void setLastSuccessfulReplicationSnapshotId(String lastSuccessfulReplicationSnapshotId) {
    this.lastSuccessfulReplicationSnapshotId = lastSuccessfulReplicationSnapshotId;
  }

  public void setLastReplicationStartTimeInUsecs(Long lastReplicationStartTimeInUsecs) {
    this.lastReplicationStartTimeInUsecs = lastReplicationStartTimeInUsecs;
  }

  public void setLastReplicationEndTimeInUsecs(Long lastReplicationEndTimeInUsecs) {
    this.lastReplicationEndTimeInUsecs = lastReplicationEndTimeInUsecs;
  }

  /**
   * Stores the caller's map itself rather than a copy, so later changes by the caller show through
   * getStats and toString.
   */
  public void setStats(Map<String, String> stats) {
    this.stats = stats;
  }

  public String getId() {
    return id;
  }

  public String getProtectionDomainName() {
    return protectionDomainName;
  }

  public String getRemoteSiteName() {
    return remoteSiteName;
  }

  public String getCurrentReplicatingSnapshotId() {
    return currentReplicatingSnapshotId;
  }

  public Long getCurrentReplicatingSnapshotTotalBytes() {
    return currentReplicatingSnapshotTotalBytes;
  }

  public Long getCurrentReplicatingSnapshotTransmittedBytes() {
    return currentReplicatingSnapshotTransmittedBytes;
  }

  public String getLastSuccessfulReplicationSnapshotId() {
    return lastSuccessfulReplicationSnapshotId;
  }

  public Long getLastReplicationStartTimeInUsecs() {
    return lastReplicationStartTimeInUsecs;
  }

  public Long getLastReplicationEndTimeInUsecs() {
    return lastReplicationEndTimeInUsecs;
  }

  /**
   * Returns the live map, so changing it changes this DTO.
   */
  public Map<String, String> getStats() {
    return stats;
  }
}
