/*
 * Request that names a protection domain and a consistency group, with optional VM names, file
 * paths, a container id and a host id to add or remove. The nested enum names four ways of
 * choosing VMs. The class only stores values; nothing here checks that the chosen type agrees with
 * which selector fields are filled. Three primitive flags carry the remaining options.
 */
package com.brimera.prism.dto.dr;

import java.util.List;

public class AddRemoveEntityRequestDTO {
  /**
   * Four selection modes. This class never reads the value itself, so how each mode relates to
   * vmNames, ctrId or hostId is decided by the code that consumes the request.
   */
  public enum VmAddRemoveType {
    LISTED_VMS,
    CTR_VMS,
    HOST_VMS,
    NO_VMS
  }

  private String protectionDomainName;

  private String consistencyGroupName;

  /**
   * Primitive boolean, so it reads false unless set; the same holds for ignoreDupOrMissingVms and
   * force.
   */
  private boolean appConsistentSnapshots;

  private List<String> vmNames;

  private List<String> filePaths;

  private String ctrId;

  private String hostId;

  /**
   * Null until set; no default mode is assumed.
   */
  private VmAddRemoveType vmAddRemoveType;

  private boolean ignoreDupOrMissingVms;

  private boolean force;

  public String getProtectionDomainName() {
    return protectionDomainName;
  }

  public String getConsistencyGroupName() {
    return consistencyGroupName;
  }

  public boolean isAppConsistentSnapshots() {
    return appConsistentSnapshots;
  }

  public List<String> getVmNames() {
    return vmNames;
  }

  public List<String> getFilePaths() {
    return filePaths;
  }

  public String getCtrId() {
    return ctrId;
  }

  public String getHostId() {
    return hostId;
  }

  public VmAddRemoveType getVmAddRemoveType() {
    return vmAddRemoveType;
  }

  public boolean isIgnoreDupOrMissingVms() {
    return ignoreDupOrMissingVms;
  }

  public boolean isForce() {
    return force;
  }

  public void setProtectionDomainName(String protectionDomainName) {
    this.protectionDomainName = protectionDomainName;
  }

  public void setConsistencyGroupName(String consistencyGroupName) {
    this.consistencyGroupName = consistencyGroupName;
  }

  public void setAppConsistentSnapshots(boolean appConsistentSnapshots) {
    this.appConsistentSnapshots = appConsistentSnapshots;
  }

  public void setVmNames(List<String> vmNames) {
    this.vmNames = vmNames;
  }

  public void setFilePaths(List<String> filePaths) {
    this.filePaths = filePaths;
  }

  public void setCtrId(String ctrId) {
    this.ctrId = ctrId;
  }

  public void setHostId(String hostId) {
    this.hostId = hostId;
  }

  public void setVmAddRemoveType(VmAddRemoveType vmAddRemoveType) {
    this.vmAddRemoveType = vmAddRemoveType;
  }

  public void setIgnoreDupOrMissingVms(boolean ignoreDupOrMissingVms) {
    this.ignoreDupOrMissingVms = ignoreDupOrMissingVms;
  }

  public void setForce(boolean force) {
    this.force = force;
  }
}
