/*
 * Serializable storage-tier record with Lombok-generated accessors and toString, plus two helpers
 * that sum added capacity into the total and append disk ids to the tier's list.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class StorageTierDTO implements Serializable {
  private String name;
  private String storageType;

  private long capacity;
  private long usedCapacity;

  private int defaultRandomIOPriorityPosition;
  private int defaultSeqIOPriorityPosition;

  private List<Long> disks;

  private boolean deleted;

  public void addCapacity(long capacity) {
    this.capacity += capacity;
  }

  public void addDisk(Long diskId) {
    // The disks list starts null, so the first addDisk call creates it; until then, or until the
    // setter assigns a list, getDisks returns null.
    if (disks == null) {
      disks = new ArrayList<Long>();
    }

    disks.add(diskId);
  }
}
