/*
 * Carries a storage container's configuration, capacity and usage figures as a Serializable bean
 * with Lombok getters and setters on every field. Three nested enums are built by Jackson from
 * strings through their @JsonCreator factories, and two nested holders keep compression and dedup
 * byte counts. Each enum factory accepts either its lowercase string or its constant name,
 * ignoring case. getId and toString are written by hand, and toString reads the id through getId.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.google.common.base.Joiner;
import com.brimera.prism.dto.stats.StorageStatsDTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public class ContainerDTO implements Serializable {

  public enum CompressionType {
    OFF("off"),
    ON("on");

    @Getter
    private final String displayName;

    CompressionType(String displayName) {
      this.displayName = displayName;
    }

    /**
     * Jackson calls this to turn a JSON string into a constant. It compares the text
     * case-insensitively against both displayName and name(), so "on", "ON" and "On" all give ON.
     * A null text throws NullPointerException at equalsIgnoreCase. Anything unmatched throws
     * IllegalArgumentException whose message joins the constant names, as "OFF, ON".
     */
    @JsonCreator
    public static CompressionType fromString(String text) {
      for (CompressionType compressionType : CompressionType.values()) {
        if (text.equalsIgnoreCase(compressionType.getDisplayName()) ||
            text.equalsIgnoreCase(compressionType.name())) {
          return compressionType;
        }
      }
      throw new IllegalArgumentException(
          String.format("Value %s provided for compression type is invalid. Valid values: %s",
              text, Joiner.on(", ").join(CompressionType.values())));
    }
  }

  public enum FingerPrintOnWrite {
    NONE("none"),
    OFF("off"),
    ON("on");

    @Getter
    private final String type;

    FingerPrintOnWrite(String type) {
      this.type = type;
    }

    @JsonValue
    public String getType() {
      return this.type;
    }

    /**
     * Uses the same matching as CompressionType.fromString: "off" or "OFF" both give OFF, null
     * throws NullPointerException, and a miss lists "NONE, OFF, ON".
     */
    @JsonCreator
    public static FingerPrintOnWrite fromString(String text) {
      for (FingerPrintOnWrite fingerPrintOnWrite : FingerPrintOnWrite.values()) {
        if (text.equalsIgnoreCase(fingerPrintOnWrite.getType()) ||
            text.equalsIgnoreCase(fingerPrintOnWrite.name())) {
          return fingerPrintOnWrite;
        }
      }
      throw new IllegalArgumentException(
          String.format("Value %s provided for finger-print on write is invalid. Valid values: %s",
              text, Joiner.on(", ").join(FingerPrintOnWrite.values())));
    }
  }

  /**
   * Enum for the container Dedup algorithm.
   */
  public enum OnDiskDedup {
    NONE("none"),
    OFF("off"),
    /**
     * The type string uses a hyphen but the constant name an underscore, so fromString accepts
     * "post-process" and "POST_PROCESS" but not "post process".
     */
    POST_PROCESS("post-process");

    @Getter
    private final String type;

    OnDiskDedup(String type) {
      this.type = type;
    }

    @JsonCreator
    public static OnDiskDedup fromString(String text) {
      for (OnDiskDedup onDiskDedup : OnDiskDedup.values()) {
        if (text.equalsIgnoreCase(onDiskDedup.getType()) ||
            text.equalsIgnoreCase(onDiskDedup.name())) {
          return onDiskDedup;
        }
      }
      throw new IllegalArgumentException(
          String.format("Value %s provided for on-disk dedup is invalid. Valid values: %s",
              text, Joiner.on(", ").join(OnDiskDedup.values())));
    }
  }

  @Getter
  @Setter
  private String id;

  @Getter
  @Setter
  private String name;

  @Getter
  @Setter
  private String storagePoolId;

  @Getter
  @Setter
  private List<Long> vdiskIds;

  @Getter
  @Setter
  private boolean markedForRemoval;

  @Getter
  @Setter
  private long maxCapacity;

  @Getter
  @Setter
  private long totalExplicitReservedCapacity;

  @Getter
  @Setter
  private long totalImplicitReservedCapacity;

  @Getter
  @Setter
  private long logicalSize;

  @Getter
  @Setter
  private long physicalSize;

  /**
   * Boxed Integer, as is oplogReplicationFactor, so null can mean no value was given, which is
   * distinct from 0.
   */
  @Getter
  @Setter
  private Integer replicationFactor;

  @Getter
  @Setter
  private Integer oplogReplicationFactor;

  @Getter
  @Setter
  private List<String> nfsWhiteList;

  @Getter
  @Setter
  private List<String> randomIoPreference;

  @Getter
  @Setter
  private List<String> seqIoPreference;

  @Getter
  @Setter
  private String ilmPolicy;

  @Getter
  @Setter
  private Map<String, Integer> downMigrateTimesInSecs;

  @Getter
  @Setter
  private StorageStatsDTO usageStats;

  @Getter
  @Setter
  private long usedPhysicalSize;

  @Getter
  @Setter
  private long provisionedCapacity;

  @Getter
  @Setter
  private FingerPrintOnWrite fingerPrintOnWrite;

  @Getter
  @Setter
  private OnDiskDedup onDiskDedup;

  /**
   * Because this is a boxed Boolean, Lombok names its getter getCompressionEnabled rather than
   * isCompressionEnabled, and null is a third state beside true and false.
   */
  @Getter
  @Setter
  private Boolean compressionEnabled;

  @Getter
  @Setter
  private Integer compressionDelayInSecs;

  @Getter
  @Setter
  private Map<String, String> mappedRemoteContainers;

  @Getter
  @Setter
  private Map<String, String> stats;

  @Getter
  @Setter
  private Float compressionRatio;

  @Getter
  @Setter
  private Long compressionSpaceSaved;

  @Getter
  @Setter
  private CompressionData compressionData;

  @Getter
  @Setter
  private OnDiskDedupData onDiskDedupData;

  @Getter
  @Setter
  private List<String> vstoreNameList;

  /**
   * Id for the cluster this container belongs to.
   */
  @Getter
  @Setter
  private String clusterUuid;

  public String getId() {
    if (id == null || id.isEmpty()) {
      return "0";
    }

    return this.id;
  }

  @Override
  public String toString() {
    return "ContainerDTO(id=" + this.getId() + ", name=" + this.getName()
        + ", storagePoolId=" + getStoragePoolId() + ", vdiskIds=" + getVdiskIds()
        + ", markedForRemoval=" + isMarkedForRemoval() + ", maxCapacity=" + getMaxCapacity()
        + ", totalExplicitReservedCapacity=" + getTotalExplicitReservedCapacity()
        + ", totalImplicitReservedCapacity=" + getTotalImplicitReservedCapacity()
        + ", logicalSize=" + getLogicalSize()
        + ", physicalSize=" + getPhysicalSize() + ", replicationFactor=" + getReplicationFactor()
        + ", oplogReplicationFactor=" + getOplogReplicationFactor()
        + ", nfsWhiteList=" + getNfsWhiteList() + ", randomIoPreference=" + getRandomIoPreference()
        + ", seqIoPreference=" +  getSeqIoPreference() + ", ilmPolicy=" + getIlmPolicy()
        + ", downMigrateTimesInSecs=" + getDownMigrateTimesInSecs()
        + ", usageStats=" + getUsageStats()
        + ", usedPhysicalSize=" + getUsedPhysicalSize()
        + ", provisionedCapacity=" + getProvisionedCapacity()
        + ", fingerPrintOnWrite=" + getFingerPrintOnWrite()
        + ", onDiskDedup="+ getOnDiskDedup()
        + ", compressionEnabled="+ getCompressionEnabled()
        + ", compressionDelayInSecs="+ getCompressionDelayInSecs()
        + ", mappedRemoteContainers=" + getMappedRemoteContainers() + ", stats=" + getStats()
        + ", compressionRatio=" + getCompressionRatio()
        + ", compressionSpaceSaved=" + getCompressionSpaceSaved()
        + ", compressionData=" + getCompressionData()
        + ", onDiskDedupData=" + getOnDiskDedupData()
        + ", vstoreNameList=" + getVstoreNameList()
        + ", clusterUuid=" + getClusterUuid() + ")";
  }

  @Getter
  @Setter
  @ToString
  public static class CompressionData {

    @Getter
    private long transformedUsageBytes;

    @Getter
    private long transformedGarbageBytes;

    @Getter
    private long unTransformedUsageBytes;

    @Getter
    private long unTransformedGarbageBytes;
  }

  /**
   * Holds total usage and dedup savings in bytes, with Lombok accessors and a toString for both
   * fields.
   */
  @Getter
  @Setter
  @ToString
  public static class OnDiskDedupData {

    @Getter
    private long totalUsageInBytes;

    @Getter
    private long dedupSavingsInBytes;
  }
}
