/*
 * Carries a node's serial, service VM ID, rack unit and block serial together with its hardware
 * layout, which is held as a raw JSON string.
 */
package com.brimera.prism.dto.appliance.configuration;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@SuppressWarnings("checkstyle:VisibilityModifier")
@ToString
public class NodeHardwareLayoutDTO {

  @Getter @Setter
  private String nodeSerial;

  @Getter @Setter
  private String serviceVMId;

  @Getter @Setter
  private long rackableUnitId;

  @Getter @Setter
  private String blockSerial;

  @Getter @Setter
  private String layoutJSON;

}
