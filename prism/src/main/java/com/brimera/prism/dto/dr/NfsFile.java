/*
 * Mutable record linking an NFS handle to a file path and the name of its consistency group.
 */
package com.brimera.prism.dto.dr;

public class NfsFile {
  private long nfsHandle;
  private String nfsFilePath;
  private String consistencyGroup;

  /**
   * Explicit no-argument constructor; the handle starts at 0 and both strings start as null.
   */
  public NfsFile() {
  }

  public long getNfsHandle() {
    return nfsHandle;
  }

  public String getNfsFilePath() {
    return nfsFilePath;
  }

  public String getConsistencyGroup() {
    return consistencyGroup;
  }

  public void setNfsHandle(long nfsHandle) {
    this.nfsHandle = nfsHandle;
  }

  public void setNfsFilePath(String nfsFilePath) {
    this.nfsFilePath = nfsFilePath;
  }

  public void setConsistencyGroup(String consistencyGroup) {
    this.consistencyGroup = consistencyGroup;
  }

}
