/*
 * Holds a request to clone one source vdisk: the source name, a snapshot name and the names of the
 * clones to create. Only the one-argument constructor trims the source name; the setters store
 * values exactly as given.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;
import java.util.Collection;

/**
 * Request object for creating fast clones of an iSCSI vdisk.
 */
public class IscsiVdiskFastCloneRequestDTO implements Serializable {
  private String sourceVDiskName;
  private String snapshotName;
  private Collection<String> cloneNames;

  public IscsiVdiskFastCloneRequestDTO(String sourceVDiskName) {
    // Null is skipped so trim() is not called on it and the field stays null; for example "  vd1 "
    // is stored as "vd1".
    if (sourceVDiskName != null) {
      this.sourceVDiskName = sourceVDiskName.trim();
    }
  }

  public String getSourceVDiskName() {
    return sourceVDiskName;
  }

  public String getSnapshotName() {
    return snapshotName;
  }

  public Collection<String> getCloneNames() {
    return cloneNames;
  }

  public void setSourceVDiskName(String sourceVDiskName) {
    this.sourceVDiskName = sourceVDiskName;
  }

  public void setSnapshotName(String snapshotName) {
    this.snapshotName = snapshotName;
  }

  public void setCloneNames(Collection<String> cloneNames) {
    this.cloneNames = cloneNames;
  }

  @Override
  public String toString() {
    // The clone collection is printed through its own toString, so a null collection shows as
    // null.
    return "IscsiVdiskFastCloneRequestDTO(sourceVDiskName=" + this.getSourceVDiskName() + ", " +
        "snapshotName=" + this.getSnapshotName() + ", cloneNames=" + this.getCloneNames() + ")";
  }

  public IscsiVdiskFastCloneRequestDTO() {
  }
}
