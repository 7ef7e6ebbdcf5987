/*
 * Carries one disk's placement, size, removal state, health and usage figures as a Serializable
 * bean with Lombok accessors, pairing the boolean removal flags with a DiskStatus constant. stats
 * and healthSummary are marked to be left out of JSON when null, and no other field has that
 * marking. getId and toString are written by hand, and toString reads each value through its
 * getter.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.dto.health.check.HealthSummaryDTO;
import com.brimera.prism.dto.stats.StorageStatsDTO;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class DiskDTO implements Serializable {

  public enum DiskStatus {
    NORMAL("Normal"),
    DATA_MIGRATION_INITIATED("Data migration initiated"),
    MARKED_FOR_REMOVAL_BUT_NOT_DETACHABLE("Marked for removal, data migration is in " +
        "progress"),
    DETACHABLE("Detachable");

    @Getter
    private final String status;

    DiskStatus(String status) {
      this.status = status;
    }
  }

  @Getter
  @Setter
  private String id;

  @Getter
  @Setter
  private String serviceVMId;

  @Getter
  @Setter
  private String lastServiceVMId;

  @Getter
  @Setter
  private String mountPath;

  @Getter
  @Setter
  private long diskSize;

  @Getter
  @Setter
  private String storageTierName;

  @Getter
  @Setter
  private String storagePoolId;

  @Getter
  @Setter
  private String hostName;

  @Getter
  @Setter
  private String cvmIpAddress;

  @Getter
  @Setter
  private String clusterUuid;

  @Getter
  @Setter
  private boolean markedForRemoval;

  @Getter
  @Setter
  private boolean dataMigrated;

  @Getter
  @Setter
  private boolean online;

  @Getter
  @Setter
  private DiskStatus diskStatus;

  @Getter
  @Setter
  private int location;

  @Getter
  @Setter
  private DiskHardwareConfigDTO diskHardwareConfig;

  @Getter
  @Setter
  private NodeDTO dynamicRingChangingNode;

  @Getter
  @Setter
  private StorageStatsDTO usageStats;

  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  @Getter
  @Setter
  private Map<String, String> stats;

  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  @Getter
  @Setter
  private HealthSummaryDTO healthSummary;

  /**
   * Uses the same fallback as ContainerDTO.getId: a null or empty id gives "0", so toString never
   * prints null for the id, while setId still stores the raw value.
   */
  public String getId() {
    return id == null || id.isEmpty() ? "0" : id;
  }

  /**
   * Kept by hand, so each new field needs its own entry here. The primitive booleans are read
   * through Lombok's is-prefixed getters.
   */
  @Override
  public String toString() {
    return "DiskDTO(" +
        "id=" + getId() +
        ", serviceVMId=" + getServiceVMId() +
        ", lastServiceVMId=" + getLastServiceVMId() +
        ", mountPath=" + getMountPath() +
        ", diskSize=" + getDiskSize() +
        ", storageTierName=" + getStorageTierName() +
        ", storagePoolId=" + getStoragePoolId() +
        ", hostName=" + getHostName() +
        ", cvmIpAddress=" + getCvmIpAddress() +
        ", clusterUuid=" + getClusterUuid() +
        ", markedForRemoval=" + isMarkedForRemoval() +
        ", dataMigrated=" + isDataMigrated() +
        ", online=" + isOnline() +
        ", diskStatus=" + getDiskStatus() +
        ", location=" + getLocation() +
        ", diskHardwareConfig=" + getDiskHardwareConfig() +
        ", dynamicRingChangingNode=" + getDynamicRingChangingNode() +
        ", usageStats=" + getUsageStats() +
        ", stats=" + getStats() +
        ", healthSummary=" + getHealthSummary() +
        ")";
  }
}
