/*
 * Carries one virtual disk's description between layers: its id, an NFS file path, the id and name
 * of the VM it is attached to, capacity in bytes, the cluster uuid and a map of string stats.
 * Plain getters and setters hold the state. Nothing is validated or derived, and toString prints
 * every field, with the stats map shown through its own toString.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class VirtualDiskDTO {

  private String virtualDiskId;
  private String brimeraNFSFilePath;
  private String attachedVMId;
  private String attachedVMName;
  /**
   * Boxed, so it stays null when never set; code that unboxes it to a long must check for null
   * first, or it throws.
   */
  private Long diskCapacityInBytes;
  private String clusterUuid;

  /**
   * Only stats carries the NON_NULL rule, so when it is unset its key is dropped from the
   * serialized JSON instead of being written as null.
   */
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private Map<String, String> stats;

  public String getVirtualDiskId() {
    return virtualDiskId;
  }

  public String getBrimeraNFSFilePath() {
    return brimeraNFSFilePath;
  }

  public String getAttachedVMId() {
    return attachedVMId;
  }

  public String getAttachedVMName() {
    return attachedVMName;
  }

  public Long getDiskCapacityInBytes() {
    return diskCapacityInBytes;
  }

  public String getClusterUuid() {
    return clusterUuid;
  }

  public Map<String, String> getStats() {
    return stats;
  }

  public void setVirtualDiskId(String virtualDiskId) {
    this.virtualDiskId = virtualDiskId;
  }

  public void setBrimeraNFSFilePath(String brimeraNFSFilePath) {
    this.brimeraNFSFilePath = brimeraNFSFilePath;
  }

  public void setAttachedVMId(String attachedVMId) {
    this.attachedVMId = attachedVMId;
  }

  public void setAttachedVMName(String attachedVMName) {
    this.attachedVMName = attachedVMName;
  }

  public void setDiskCapacityInBytes(Long diskCapacityInBytes) {
    this.diskCapacityInBytes = diskCapacityInBytes;
  }

  public void setClusterUuid(String clusterUuid) {
    this.clusterUuid = clusterUuid;
  }

  public void setStats(Map<String, String> stats) {
    this.stats = stats;
  }

  public String toString() {
    return "VirtualDiskDTO(virtualDiskId=" + this.getVirtualDiskId() + ", brimeraNFSFilePath=" + this.getBrimeraNFSFilePath() + ", attachedVMId=" + this.getAttachedVMId() + ", attachedVMName=" + this.getAttachedVMName() + ", diskCapacityInBytes=" + this.getDiskCapacityInBytes() + ", clusterUuid=" + this.getClusterUuid() + ", stats=" + this.getStats() + ")";
  }

}
