/*
 * Describes a VM held in a snapshot: its handle, id, name, consistency group, app-consistency flag
 * and the power state it should have after recovery. Jackson 1 writes that power state as display
 * text and accepts either the display text or the constant name.
 */
package com.brimera.prism.dto.dr;

import lombok.Getter;
import lombok.Setter;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public class VirtualMachine {

  @Setter
  @Getter
  private long vmHandle;

  @Setter
  @Getter
  private String vmId;

  @Setter
  @Getter
  private String vmName;

  @Setter
  @Getter
  private VmRestorePowerState vmPowerStateOnRecovery;

  @Setter
  @Getter
  private String consistencyGroup;

  @Setter
  @Getter
  private boolean appConsistentSnapshots;

  public enum VmRestorePowerState {
    POWERED_OFF("Powered Off"),
    POWERED_ON("Powered On"),
    POWER_STATE_AT_TIME_OF_SNAPSHOT("Power state at time of snaphot");

    private final String stringValue;

    VmRestorePowerState(String stringValue) {
      this.stringValue = stringValue;
    }

    /**
     * Jackson writes this text, so POWERED_ON becomes "Powered On" in JSON.
     */
    @Override
    @JsonValue
    public String toString() {
      return stringValue;
    }

    /**
     * Jackson calls this to read a power state. It scans values() and returns the first constant
     * whose display text or name equals the input, ignoring case. Both "powered on" and
     * "powered_on" give POWERED_ON.
     */
    @JsonCreator
    public static VmRestorePowerState fromString(String text) {
      if (text != null) {
        for (VmRestorePowerState type : VmRestorePowerState.values()) {
          if (text.equalsIgnoreCase(type.toString()) || text.equalsIgnoreCase(type.name())) {
            return type;
          }
        }
      }
      // A null input or any text that matches no constant ends here with an
      // IllegalArgumentException.
      throw new IllegalArgumentException(String.format("Invalid value for VmRestorePowerState: %s", text));
    }
  }
}
