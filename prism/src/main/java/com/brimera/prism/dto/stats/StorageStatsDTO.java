/*
 * Holds a storage capacity snapshot: physical, logical and reserved totals, free-space figures, a
 * per-tier breakdown keyed by tier name, and a sample timestamp. TierUsage nests inside it and
 * gives each tier its disk-level lists and tier totals. Lombok's @ToString renders every field,
 * including the nested map and its TierUsage values. Setters store whatever they are given without
 * checks.
 */
package com.brimera.prism.dto.stats;

import java.util.List;
import java.util.Map;

import lombok.ToString;

@ToString
public class StorageStatsDTO {

  private String id;
  /**
   * Capacity figures are boxed Longs, so null marks a value the provider did not fill. No code
   * here derives one figure from another, so the caller must keep the free and used totals
   * consistent.
   */
  private Long totalCapacity;
  private Long totalUsedPhysical;
  private Long totalReservedCapacity;
  private Long totalUsedReserved;
  private Long totalUsedLogical;
  private Long freeReservedCapacityLogical;
  private Long freeUnreservedCapacity;

  /**
   * String - storage tier name
   */
  private Map<String, TierUsage> perTierUsed;

  /**
   * Primitive, so it defaults to 0 when never set.
   */
  private long timeStampInUsec;

  public String getId() { return id; }
  public Long getTotalCapacity() { return totalCapacity; }
  public Long getTotalUsedPhysical() { return totalUsedPhysical; }
  public Long getTotalReservedCapacity() { return totalReservedCapacity; }
  public Long getTotalUsedReserved() { return totalUsedReserved; }
  public Long getTotalUsedLogical() { return totalUsedLogical; }
  public Long getFreeReservedCapacityLogical() { return freeReservedCapacityLogical; }
  public Long getFreeUnreservedCapacity() { return freeUnreservedCapacity; }
  public Map<String,TierUsage> getPerTierUsed() { return perTierUsed; }
  public long getTimeStampInUsec() { return timeStampInUsec; }

  /**
   * Providers to keep this DTO updated
   */
  public void setId(String id) { this.id = id; }
  public void setTotalCapacity(Long totalCapacity) { this.totalCapacity = totalCapacity; }
  public void setTotalUsedPhysical(Long totalUsedPhysical) { this.totalUsedPhysical = totalUsedPhysical; }
  public void setTotalReservedCapacity(Long totalReservedCapacity) { this.totalReservedCapacity = totalReservedCapacity; }
  public void setTotalUsedReserved(Long totalUsedReserved) { this.totalUsedReserved = totalUsedReserved; }
  public void setTotalUsedLogical(Long totalUsedLogical) { this.totalUsedLogical = totalUsedLogical; }
  public void setFreeReservedCapacityLogical(Long freeReservedCapacityLogical) { this.freeReservedCapacityLogical = freeReservedCapacityLogical; }
  public void setFreeUnreservedCapacity(Long freeUnreservedCapacity) { this.freeUnreservedCapacity = freeUnreservedCapacity; }
  /**
   * Stores the map by reference, so later puts by the caller show up in this DTO and in its
   * toString output.
   */
  public void setPerTierUsed(Map<String, TierUsage> perTierUsed) { this.perTierUsed = perTierUsed; }
  public void setTimeStampInUsec(long timeStampInUsec) { this.timeStampInUsec = timeStampInUsec; }

  @ToString
  public static class TierUsage {
    private List<Long> diskIds;
    private List<Long> diskCapacity;
    private List<Long> diskUsage;
    private Long capacity;
    private Long used;

    public List<Long> getDiskIds() { return diskIds; }
    public List<Long> getDiskCapacity() { return diskCapacity; }
    public List<Long> getDiskUsage() { return diskUsage; }
    public Long getCapacity() { return capacity; }
    public Long getUsed() { return used; }

    public void setDiskIds(List<Long> diskIds) { this.diskIds = diskIds; }
    public void setDiskCapacity(List<Long> diskCapacity) { this.diskCapacity = diskCapacity; }
    public void setDiskUsage(List<Long> diskUsage) { this.diskUsage = diskUsage; }
    public void setCapacity(Long capacity) { this.capacity = capacity; }
    public void setUsed(Long used) { this.used = used; }

  }
}
