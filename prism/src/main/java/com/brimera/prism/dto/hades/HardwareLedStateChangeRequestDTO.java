package com.brimera.prism.dto.hades;

import com.brimera.prism.dto.base.EntityType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Request DTO for changing the LED state of a hardware entity.
 */
@Getter
@Setter
@ToString
public class HardwareLedStateChangeRequestDTO {
  private EntityType entityType;
  private String serialNumber;
  /**
   * Primitive, so an omitted flag reads as false, never null.
   */
  private boolean turnOnLED;
}
