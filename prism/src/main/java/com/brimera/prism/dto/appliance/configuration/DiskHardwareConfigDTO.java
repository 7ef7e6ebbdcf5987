package com.brimera.prism.dto.appliance.configuration;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Class DiskHardwareConfigDTO represents the hardware configuration of a disk.
 */
@Getter
@Setter
@ToString
public class DiskHardwareConfigDTO {
  private String serialNumber;
  private String diskId;
  /**
   * Primitive, so an unset location reads as 0, while bad and mounted below are boxed and may be
   * null.
   */
  private int location;
  private Boolean bad;
  private Boolean mounted;
  private String mountPath;
  private String model;
  private String backgroundOperation; // contains information if there is any background operation
  private String currentFirmwareVersion;
  private String targetFirmwareVersion;
}
