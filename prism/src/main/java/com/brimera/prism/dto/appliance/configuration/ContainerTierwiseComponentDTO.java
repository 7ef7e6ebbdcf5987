/*
 * Holds one storage tier's name with its minimum reserved and used capacity for a container, and
 * prints all three through toString.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents tier wise breakup for container.
 */
public class ContainerTierwiseComponentDTO implements Serializable {

  @Getter
  @Setter
  private String tierName;

  @Getter
  @Setter
  private long minReservedCapacity;

  @Getter
  @Setter
  private long usedCapacity;

  /**
   * Written by hand, so a new field must be added here to appear in the output.
   */
  @Override
  public String toString() {
    return "ContainerTierwiseComponentDTO(tierName=" + this.getTierName() +
        ", minReservedCapacity=" + this.getMinReservedCapacity() +
        ", usedCapacity=" + this.getUsedCapacity() + ")";
  }
}
