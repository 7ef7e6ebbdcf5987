/*
 * Carries only a disk serial number, set through the one-argument constructor or the setter, or
 * left null by the empty constructor.
 */
package com.brimera.prism.dto.appliance.configuration;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class DiskTombstoneDTO {

  private String diskSerialNumber;

  public DiskTombstoneDTO(String diskSerialNumber) {
    this.diskSerialNumber = diskSerialNumber;
  }
}
