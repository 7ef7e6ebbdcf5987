/*
 * Request naming a protection domain and one of its DR snapshots by id. Both are plain strings
 * stored and returned unchanged; Lombok supplies toString.
 */
package com.brimera.prism.dto.dr;

import lombok.ToString;

@ToString
public class DownloadDrSnapshotRequestDTO {
  private String pdName;
  private String drSnapshotId;

  public String getPdName() {
    return pdName;
  }

  public String getDrSnapshotId() {
    return drSnapshotId;
  }

  public void setPdName(String pdName) {
    this.pdName = pdName;
  }

  public void setDrSnapshotId(String drSnapshotId) {
    this.drSnapshotId = drSnapshotId;
  }
}
