/*
 * Holds one appliance node's configuration, hardware, hypervisor, maintenance, metadata-store and
 * statistics data as a Lombok bean whose accessors and toString are generated at compile time.
 * Nested DTOs carry disk layout, rack position, host and storage statistics and health, and
 * dynamicRingChangingNode nests a second node of this same type. The only hand-written logic is
 * the service VM ID getter, which replaces a blank value with "0".
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.dto.base.NodeRemovalStatus;
import com.brimera.prism.dto.base.NodeStateInAppliance;
import com.brimera.prism.dto.health.check.HealthSummaryDTO;
import com.brimera.prism.dto.stats.HostStatsDTO;
import com.brimera.prism.dto.stats.StorageStatsDTO;

import java.util.Collection;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Represents a node in the appliance.
 */
@SuppressWarnings("checkstyle:VisibilityModifier")
@ToString
public class NodeDTO {

  /**
   * Lombok generates only the setter for this field, because a getter with the same name is
   * written out below, so the stored value can stay null or empty while reads return "0".
   */
  @Getter @Setter
  private String serviceVMId;

  @Getter @Setter
  private Map<Integer, DiskHardwareConfigDTO> diskHardwareConfigs;

  @Getter @Setter
  private String name;

  @Getter @Setter
  private String serviceVMExternalIP;

  /**
   * The percentage is a boxed Float and can be null when unset, while the size next to it is a
   * primitive long that reads as 0 when never set.
   */
  @Getter @Setter
  private Float oplogDiskPct;

  @Getter @Setter
  private long oplogDiskSize;

  @Getter @Setter
  private String hypervisorKey;

  @Getter @Setter
  private String hypervisorAddress;

  @Getter @Setter
  private String hypervisorUsername;

  @Getter @Setter
  private String hypervisorPassword;

  @Getter @Setter
  private String managementServerName;

  @Getter @Setter
  private String ipmiAddress;

  @Getter @Setter
  private String ipmiUsername;

  @Getter @Setter
  private String ipmiPassword;

  @Getter @Setter
  private boolean monitored;

  @Getter @Setter
  private NodePositionDTO position;

  @Getter @Setter
  private String uuid;

  @Getter @Setter
  private String serial;

  @Getter @Setter
  private String blockSerial;

  @Getter @Setter
  private String blockModel;

  @Getter @Setter
  private String blockLocation;

  @Getter @Setter
  private boolean inMaintenanceMode;

  @Getter @Setter
  private String maintenanceModeReason;

  @Getter @Setter
  private String metadataStoreStatus;

  @Getter @Setter
  private String metadataStoreStatusMessage;

  @Getter @Setter
  private NodeStateInAppliance state;

  @Getter @Setter
  private NodeDTO dynamicRingChangingNode;

  @Getter @Setter
  private Collection<NodeRemovalStatus> removalStatus;

  @Getter @Setter
  private String vzoneName;

  @Getter @Setter
  private String cpuModel;

  @Getter @Setter
  private Long numCpuCores;

  @Getter @Setter
  private Long numCpuThreads;

  @Getter @Setter
  private Long numCpuSockets;

  @Getter @Setter
  private Long cpuFrequencyInHz;

  @Getter @Setter
  private Long memoryCapacityInBytes;

  @Getter @Setter
  private String hypervisorFullName;

  @Getter @Setter
  private String hypervisorType;

  @Getter @Setter
  private Long numVMs;

  @Getter @Setter
  private Long bootTimeInUsecs;

  @Getter @Setter
  private HostStatsDTO performanceStats;

  @Getter @Setter
  private StorageStatsDTO usageStats;

  @Getter @Setter
  private String clusterUuid;

  /**
   * Jackson leaves this map out of the JSON when it is null; the unannotated fields follow the
   * mapper's default inclusion.
   */
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  @Getter @Setter
  private Map<String, String> stats;

  @Getter @Setter
  @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
  private HealthSummaryDTO healthSummary;

  // Return "0" by default when no service VM ID is set.
  public String getServiceVMId() {
    // Both null and "" count as unset, so "" yields "0" while "7" yields "7".
    if (serviceVMId == null || serviceVMId.isEmpty()) {
      return "0";
    }
    return serviceVMId;
  }

}
