/*
 * Flat read model for one consistency group inside a protection domain: its identity, three state
 * flags, and the counts and total size of what it holds. Whoever builds it copies values in
 * through setters, and getters expose them unchanged. Nothing is derived or cross-checked here;
 * for example, totalFileCount is not computed from nfsFileCount.
 */
package com.brimera.prism.dto.dr;

import lombok.ToString;

@ToString
public class ConsistencyGroupDTO {
  private String protectionDomainName;
  private String consistencyGroupName;
  private boolean withinSnapshot;
  private boolean appConsistentSnapshots;
  private boolean markedForRemoval;
  /**
   * Counts are int and default to zero, so an unset count looks the same as an empty group.
   */
  private int vmCount;
  private int nfsFileCount;
  private int totalFileCount;
  /**
   * A long, so byte totals past Integer.MAX_VALUE (about 2.1 GB) fit without overflow.
   */
  private long totalFileSizeBytes;

  public void setProtectionDomainName(String protectionDomainName) {
    this.protectionDomainName = protectionDomainName;
  }

  public void setConsistencyGroupName(String consistencyGroupName) {
    this.consistencyGroupName = consistencyGroupName;
  }

  public void setWithinSnapshot(boolean withinSnapshot) {
    this.withinSnapshot = withinSnapshot;
  }

  public void setAppConsistentSnapshots(boolean appConsistentSnapshots) {
    this.appConsistentSnapshots = appConsistentSnapshots;
  }

  public void setMarkedForRemoval(boolean markedForRemoval) {
    this.markedForRemoval = markedForRemoval;
  }

  public void setVmCount(int vmCount) {
    this.vmCount = vmCount;
  }

  public void setNfsFileCount(int nfsFileCount) {
    this.nfsFileCount = nfsFileCount;
  }

  public void setTotalFileCount(int totalFileCount) {
    this.totalFileCount = totalFileCount;
  }

  public void setTotalFileSizeBytes(long totalFileSizeBytes) {
    this.totalFileSizeBytes = totalFileSizeBytes;
  }

  public String getProtectionDomainName() {
    return protectionDomainName;
  }

  public String getConsistencyGroupName() {
    return consistencyGroupName;
  }

  public boolean isWithinSnapshot() {
    return withinSnapshot;
  }

  public boolean isAppConsistentSnapshots() {
    return appConsistentSnapshots;
  }

  public boolean isMarkedForRemoval() {
    return markedForRemoval;
  }

  public int getVmCount() {
    return vmCount;
  }

  public int getNfsFileCount() {
    return nfsFileCount;
  }

  public int getTotalFileCount() {
    return totalFileCount;
  }

  public long getTotalFileSizeBytes() {
    return totalFileSizeBytes;
  }
}
