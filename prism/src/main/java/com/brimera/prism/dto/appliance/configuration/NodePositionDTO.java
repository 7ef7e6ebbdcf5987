/*
 * Describes where a node sits in its block through an ordinal, a name and a physical position
 * parsed from text.
 */
package com.brimera.prism.dto.appliance.configuration;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class NodePositionDTO {
  @Getter @Setter
  private int ordinal;
  @Getter @Setter
  private String name;
  @Getter
  private PhysicalPosition physicalPosition;

  /**
   * A null input falls back to TL. Any other value must exactly match a constant name, so "tl" or
   * "X" makes valueOf throw IllegalArgumentException.
   */
  public void setPhysicalPosition(String physicalPosition) {
    if (physicalPosition == null) {
      this.physicalPosition = PhysicalPosition.TL;
    } else {
      this.physicalPosition = PhysicalPosition.valueOf(physicalPosition);
    }
  }

  private enum PhysicalPosition {
    C /* center */, L /* left */, R /* right */, TL, TR, BL, BR,
  }

}
