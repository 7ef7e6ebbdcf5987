/*
 * Records what remains outstanding for one protection domain: an optional mode change, entity
 * restores, removals and replications. PendingChangeMode holds one mode change with its snapshot
 * and remote. PendingEntityRestore holds one VM or NFS file restore. PendingReplication holds the
 * snapshot ids queued for one remote site. The hasPendingActions flag is stored on its own and is
 * not derived from the lists, so readers see whatever value was set, even if every list is empty.
 */
package com.brimera.prism.dto.dr;

import lombok.ToString;

import java.util.List;

@ToString
public class PdPendingActionsDTO {
  /**
   * Three kinds of mode change; PendingChangeMode.modeType holds one of them.
   */
  public enum ModeChangeType {
    ACTIVATE_PD,
    DEACTIVATE_PD,
    MIGRATE_PD
  }

  private String protectionDomainName;

  /**
   * Primitive flags default to false. The getter is named isHasPendingActions because the field
   * already starts with has.
   */
  private boolean hasPendingActions;

  private boolean markedForRemoval;

  /**
   * Null when no mode change is set; a fresh object has this null, both flags false and every list
   * null.
   */
  private PendingChangeMode pendingChangeMode;

  /**
   * VM and NFS file restores share the PendingEntityRestore shape, so both lists are read the same
   * way.
   */
  private List<PendingEntityRestore> pendingVmsRestore;

  private List<PendingEntityRestore> pendingNfsFilesRestore;

  /**
   * Removals are plain strings, unlike restores, which carry a snapshot id and options.
   */
  private List<String> toBeRemovedSnapshots;

  private List<String> toBeRemovedVms;

  private List<String> toBeRemovedNfsFiles;

  /**
   * One entry per remote site, each listing its own snapshot ids.
   */
  private List<PendingReplication> pendingReplications;

  public void setProtectionDomainName(String protectionDomainName) {
    this.protectionDomainName = protectionDomainName;
  }

  public void setHasPendingActions(boolean hasPendingActions) {
    this.hasPendingActions = hasPendingActions;
  }

  public void setMarkedForRemoval(boolean markedForRemoval) {
    this.markedForRemoval = markedForRemoval;
  }

  public void setPendingChangeMode(PendingChangeMode pendingChangeMode) {
    this.pendingChangeMode = pendingChangeMode;
  }

  public void setPendingVmsRestore(List<PendingEntityRestore> pendingVmsRestore) {
    this.pendingVmsRestore = pendingVmsRestore;
  }

  public void setPendingNfsFilesRestore(List<PendingEntityRestore> pendingNfsFilesRestore) {
    this.pendingNfsFilesRestore = pendingNfsFilesRestore;
  }

  public void setToBeRemovedSnapshots(List<String> toBeRemovedSnapshots) {
    this.toBeRemovedSnapshots = toBeRemovedSnapshots;
  }

  public void setToBeRemovedVms(List<String> toBeRemovedVms) {
    this.toBeRemovedVms = toBeRemovedVms;
  }

  public void setToBeRemovedNfsFiles(List<String> toBeRemovedNfsFiles) {
    this.toBeRemovedNfsFiles = toBeRemovedNfsFiles;
  }

  public void setPendingReplications(List<PendingReplication> pendingReplications) {
    this.pendingReplications = pendingReplications;
  }

  public String getProtectionDomainName() {
    return protectionDomainName;
  }

  public boolean isHasPendingActions() {
    return hasPendingActions;
  }

  public boolean isMarkedForRemoval() {
    return markedForRemoval;
  }

  public PendingChangeMode getPendingChangeMode() {
    return pendingChangeMode;
  }

  public List<PendingEntityRestore> getPendingVmsRestore() {
    return pendingVmsRestore;
  }

  public List<PendingEntityRestore> getPendingNfsFilesRestore() {
    return pendingNfsFilesRestore;
  }

  public List<String> getToBeRemovedSnapshots() {
    return toBeRemovedSnapshots;
  }

  public List<String> getToBeRemovedVms() {
    return toBeRemovedVms;
  }

  public List<String> getToBeRemovedNfsFiles() {
    return toBeRemovedNfsFiles;
  }

  public List<PendingReplication> getPendingReplications() {
    return pendingReplications;
  }

  /**
   * Describes one mode change. snapshotId and failoverRemote are plain strings that may stay null,
   * and nothing here checks them against modeType.
   */
  @ToString
  public static class PendingChangeMode {
    private ModeChangeType modeType;
    private String snapshotId;
    private String failoverRemote;

    public void setModeType(ModeChangeType modeType) {
      this.modeType = modeType;
    }

    public void setSnapshotId(String snapshotId) {
      this.snapshotId = snapshotId;
    }

    public void setFailoverRemote(String failoverRemote) {
      this.failoverRemote = failoverRemote;
    }

    public ModeChangeType getModeType() {
      return modeType;
    }

    public String getSnapshotId() {
      return snapshotId;
    }

    public String getFailoverRemote() {
      return failoverRemote;
    }
  }

  /**
   * One entity to restore from a snapshot, used for both the VM and the NFS file lists.
   * replaceEntity defaults to false and pathPrefix may stay null.
   */
  @ToString
  public static class PendingEntityRestore {
    private String name;
    private String snapshotId;
    private boolean replaceEntity;
    private String pathPrefix;

    public void setName(String name) {
      this.name = name;
    }

    public void setSnapshotId(String snapshotId) {
      this.snapshotId = snapshotId;
    }

    public void setReplaceEntity(boolean replaceEntity) {
      this.replaceEntity = replaceEntity;
    }

    public void setPathPrefix(String pathPrefix) {
      this.pathPrefix = pathPrefix;
    }

    public String getName() {
      return name;
    }

    public String getSnapshotId() {
      return snapshotId;
    }

    public boolean isReplaceEntity() {
      return replaceEntity;
    }

    public String getPathPrefix() {
      return pathPrefix;
    }
  }

  /**
   * Pairs a remote site name with the snapshot ids pending for it; a null or empty list is stored
   * as given.
   */
  @ToString
  public static class PendingReplication {
    private String remoteSite;
    private List<String> snapshotIds;

    public void setRemoteSite(String remoteSite) {
      this.remoteSite = remoteSite;
    }

    public void setSnapshotIds(List<String> snapshotIds) {
      this.snapshotIds = snapshotIds;
    }

    public String getRemoteSite() {
      return remoteSite;
    }

    public List<String> getSnapshotIds() {
      return snapshotIds;
    }
  }
}
