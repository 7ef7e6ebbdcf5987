/*
 * Serializable view of a vdisk with Lombok accessors. It holds where the disk lives (container,
 * storage pool, cluster), its flags, QoS strings and dedup settings, its sizes in bytes, its iSCSI
 * and NFS identity, its snapshot names and a string map of stats.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class VDiskDTO implements Serializable {

  private String name;
  private String containerId;
  private String containerName;
  private String storagePoolId;
  private String storagePoolName;

  private boolean shared;
  private boolean nfsFile;
  private boolean immutable;
  private boolean snapshot;

  private String qosPriority;
  private String qosFairshare;

  /**
   * Uses the nested FingerPrintOnWrite and OnDiskDedup types declared in ContainerDTO, so the
   * vdisk's dedup settings have the same types as a container's.
   */
  private ContainerDTO.FingerPrintOnWrite fingerPrintOnWrite;
  private ContainerDTO.OnDiskDedup onDiskDedup;

  private String clusterUuid;

  /**
   * This field and totalUsedReservedBytes are boxed Longs that start null, so an unset value
   * differs from zero; the primitive size fields default to 0.
   */
  private Long totalReservedCapacityBytes;

  private long maxCapacityBytes;

  private long physicalSizeBytes;
  private long logicalSizeBytes;

  private long usedPhysicalSizeBytes;
  private long usedLogicalSizeBytes;

  private Long totalUsedReservedBytes = null;

  private String iscsiTargetName;
  private int iscsiLun;

  private String nfsFileName;
  private String parentNfsFileName;

  private boolean disabled;
  private boolean markedForRemoval;
  private long creationTimeInMicrosSinceEpoch;

  private List<String> snapshots;

  private Map<String, String> stats;
}
