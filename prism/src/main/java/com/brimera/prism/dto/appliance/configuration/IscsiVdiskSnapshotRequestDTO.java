/*
 * Holds the source vdisk name and snapshot name for a snapshot request. The two-argument
 * constructor and both setters trim any non-null input before storing it, while the no-argument
 * constructor leaves both fields null.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;

/**
 * Request object for creating a snapshot of an iSCSI vdisk.
 */
@SuppressWarnings("ALL")
public class IscsiVdiskSnapshotRequestDTO implements Serializable {

  private String sourceVDiskName;
  private String snapshotName;

  public IscsiVdiskSnapshotRequestDTO(String sourceVDiskName, String snapshotName) {
    if (sourceVDiskName != null) {
      this.sourceVDiskName = sourceVDiskName.trim();
    }
    if (snapshotName != null) {
      this.snapshotName = snapshotName.trim();
    }
  }

  public void setSourceVDiskName(String sourceVDiskName) {
    // Passing null leaves the earlier value in place instead of clearing it.
    if (sourceVDiskName != null) {
      this.sourceVDiskName = sourceVDiskName.trim();
    }
  }

  public void setSnapshotName(String snapshotName) {
    if (snapshotName != null) {
      this.snapshotName = snapshotName.trim();
    }
  }

  public String getSourceVDiskName() {
    return sourceVDiskName;
  }

  public String getSnapshotName() {
    return snapshotName;
  }

  @Override
  public String toString() {
    return "IscsiVdiskSnapshotRequestDTO(sourceVDiskName=" + this.getSourceVDiskName() + ", " +
        "snapshotName=" + this.getSnapshotName() + ")";
  }

  public IscsiVdiskSnapshotRequestDTO() {
  }
}
