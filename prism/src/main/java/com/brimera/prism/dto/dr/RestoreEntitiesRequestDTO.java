/*
 * Request data for a restore from a snapshot: VM names, NFS file names, a replace flag and a path
 * prefix, with Lombok getters and hand-written setters.
 */
package com.brimera.prism.dto.dr;

import lombok.Getter;
import lombok.ToString;

import java.util.List;

@ToString
public class RestoreEntitiesRequestDTO {

  @Getter
  private List<String> vmNames;

  @Getter
  private List<String> nfsFiles;

  @Getter
  private boolean replace;

  @Getter
  private String pathPrefix;

  @Getter
  private String snapshotId;

  public void setVmNames(List<String> vmNames) {
    this.vmNames = vmNames;
  }

  public void setNfsFiles(List<String> nfsFiles) {
    this.nfsFiles = nfsFiles;
  }

  public void setReplace(boolean replace) {
    this.replace = replace;
  }

  public void setPathPrefix(String pathPrefix) {
    this.pathPrefix = pathPrefix;
  }

  public void setSnapshotId(String snapshotId) {
    this.snapshotId = snapshotId;
  }
}
