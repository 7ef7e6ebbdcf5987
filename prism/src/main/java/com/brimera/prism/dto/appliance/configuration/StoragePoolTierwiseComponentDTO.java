/*
 * Accumulates one tier's share of a storage pool. addCapacity sums into a running total and
 * addDisk appends disk ids to a list created on first use, while the setters replace values
 * outright. usedCapacity has no accumulator and is only set directly.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoragePoolTierwiseComponentDTO implements Serializable {
    private String tierName;
    private List<Long> disks;
    private long capacity;
    private long usedCapacity;

    public void addCapacity(long capacity) {
        // Adds to the current total: on a fresh object, calls with 100 and 250 give 350. A later
        // setCapacity overwrites the sum.
        this.capacity += capacity;
    }

    public void addDisk(Long diskId) {
        // The list is created on first use, so getDisks returns null until a disk is added or
        // setDisks is called. A list passed to setDisks is appended to in place, so it must allow
        // add. Duplicate ids are appended again.
        if (disks == null) {
            disks = new ArrayList<>();
        }
        disks.add(diskId);
    }

    public String getTierName() {
        return tierName;
    }

    public List<Long> getDisks() {
        return disks;
    }

    public long getCapacity() {
        return capacity;
    }

    public long getUsedCapacity() {
        return usedCapacity;
    }

    public void setTierName(String tierName) {
        this.tierName = tierName;
    }

    public void setDisks(List<Long> disks) {
        this.disks = disks;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public void setUsedCapacity(long usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    @Override
    public String toString() {
        return "StoragePoolTierwiseComponentDTO(" +
               "tierName=" + getTierName() +
               ", disks=" + getDisks() +
               ", capacity=" + getCapacity() +
               ", usedCapacity=" + getUsedCapacity() +
               ")";
    }
}
