/*
 * Carries one storage pool's identity, disk list, capacity figures, usage statistics and a
 * free-form stats map, and is Serializable. Values pass through the setters unchanged. The only
 * derived value is getId, which substitutes "0" for a missing id; toString reads fields through
 * the getters, so it shows that substitute too.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.dto.stats.StorageStatsDTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StoragePoolDTO implements Serializable {
    /**
     * Stored exactly as set, possibly null or empty; reading it through getId supplies the "0"
     * default.
     */
    private String id;
    private String name;
    private List<String> disks;
    /**
     * The capacity figures are primitive longs, so unset ones read as 0. Nothing here computes any
     * one of capacity, used, reserved or free from the others or checks that they agree.
     */
    private long capacity;
    private boolean markedForRemoval;
    private StorageStatsDTO usageStats;
    private long usedCapacity;
    private long reservedCapacity;
    private long freeUnreservedCapacity;
    /**
     * String keys to Long values, kept by reference and possibly null.
     */
    private Map<String, Long> tierwiseFreeCapacityMap;
    /**
     * Integer rather than int, so an unset threshold stays null instead of 0.
     */
    private Integer ilmDownMigratePctThreshold;
    private String clusterUuid;
    /**
     * Free-form string pairs, held apart from the typed usageStats; nothing here keeps the two in
     * step.
     */
    private Map<String, String> stats;

    public String getId() {
        // Null and empty both yield "0": after setId("") getId() returns "0", while after
        // setId("7") it returns "7". The field itself still holds whatever was set.
        return (id != null && !id.isEmpty()) ? id : "0";
    }

    public String getName() {
        return name;
    }

    public List<String> getDisks() {
        return disks;
    }

    public long getCapacity() {
        return capacity;
    }

    public boolean isMarkedForRemoval() {
        return markedForRemoval;
    }

    public StorageStatsDTO getUsageStats() {
        return usageStats;
    }

    public long getUsedCapacity() {
        return usedCapacity;
    }

    public long getReservedCapacity() {
        return reservedCapacity;
    }

    public long getFreeUnreservedCapacity() {
        return freeUnreservedCapacity;
    }

    public Map<String, Long> getTierwiseFreeCapacityMap() {
        return tierwiseFreeCapacityMap;
    }

    public Integer getIlmDownMigratePctThreshold() {
        return ilmDownMigratePctThreshold;
    }

    public String getClusterUuid() {
        return clusterUuid;
    }

    public Map<String, String> getStats() {
        return stats;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisks(List<String> disks) {
        this.disks = disks;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public void setMarkedForRemoval(boolean markedForRemoval) {
        this.markedForRemoval = markedForRemoval;
    }

    public void setUsageStats(StorageStatsDTO usageStats) {
        this.usageStats = usageStats;
    }

    public void setUsedCapacity(long usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    public void setReservedCapacity(long reservedCapacity) {
        this.reservedCapacity = reservedCapacity;
    }

    public void setFreeUnreservedCapacity(long freeUnreservedCapacity) {
        this.freeUnreservedCapacity = freeUnreservedCapacity;
    }

    public void setTierwiseFreeCapacityMap(Map<String, Long> tierwiseFreeCapacityMap) {
        this.tierwiseFreeCapacityMap = tierwiseFreeCapacityMap;
    }

    public void setIlmDownMigratePctThreshold(Integer ilmDownMigratePctThreshold) {
        this.ilmDownMigratePctThreshold = ilmDownMigratePctThreshold;
    }

    public void setClusterUuid(String clusterUuid) {
        this.clusterUuid = clusterUuid;
    }

    public void setStats(Map<String, String> stats) {
        this.stats = stats;
    }

    @Override
    public String toString() {
        // Uses getId(), so an unset or empty id prints as id=0.
        return "StoragePoolDTO(" +
               "id=" + getId() +
               ", name=" + getName() +
               ", disks=" + getDisks() +
               ", capacity=" + getCapacity() +
               ", markedForRemoval=" + isMarkedForRemoval() +
               ", usageStats=" + getUsageStats() +
               ", usedCapacity=" + getUsedCapacity() +
               ", reservedCapacity=" + getReservedCapacity() +
               ", freeUnreservedCapacity=" + getFreeUnreservedCapacity() +
               ", tierwiseFreeCapacityMap=" + getTierwiseFreeCapacityMap() +
               ", ilmDownMigratePctThreshold=" + getIlmDownMigratePctThreshold() +
               ", clusterUuid=" + getClusterUuid() +
               ", stats=" + getStats() +
               ")";
    }
}
