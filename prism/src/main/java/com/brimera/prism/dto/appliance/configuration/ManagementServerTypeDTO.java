/*
 * Wraps one management server type and reads its display name, support flag and number from the
 * enum constant, so those three properties follow the type alone. With no type set they fall back
 * to null, false and -1.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;

/**
 * Encapsulates management server type information.
 */
public class ManagementServerTypeDTO implements Serializable {
  private ManagementServerType type;

  public ManagementServerTypeDTO() {
  }

  public ManagementServerTypeDTO(ManagementServerType type) {
    setType(type);
  }

  public void setType(ManagementServerType type) {
    this.type = type;
  }

  public ManagementServerType getType() {
    return type;
  }

  // These are helper properties derived from type; their setters do nothing.
  public void setDisplayName(String displayName) {
  }

  public String getDisplayName() {
    return type != null ? type.getDisplayName() : null;
  }

  public void setSupported(boolean supported) {
  }

  public boolean isSupported() {
    return type != null ? type.isSupported() : false;
  }

  public void setValue(int value) {
  }

  public int getValue() {
    // For example, a DTO built with XEN reports value 1, display name "Xen" and supported false.
    return type != null ? type.getNumber() : -1;
  }

  public enum ManagementServerType implements Serializable {
    // VMWARE, HYPERV & KVM are marked as supported.
    VMWARE(0, 0, "VMWare", true),
    XEN(1, 1, "Xen", false),
    HYPERV(2, 2, "HyperV", true),
    KVM(3, 3, "KVM", true);

    private final int index, value;
    private String displayName;
    private boolean supported;

    ManagementServerType(int index, int value, String displayName, boolean supported) {
      this.index = index;
      this.value = value;
      this.displayName = displayName;
      this.supported = supported;
    }

    public int getNumber() {
      return value;
    }

    public String getDisplayName() {
      return displayName;
    }

    public boolean isSupported() {
      return supported;
    }

    /**
     * Maps a number back to its constant by an explicit switch over 0 to 3; any other number, such
     * as 4 or -1, returns null, so the -1 that getValue gives on an empty DTO maps back to null.
     */
    public static ManagementServerType valueOf(int value) {
      switch (value) {
        case 0:
          return VMWARE;
        case 1:
          return XEN;
        case 2:
          return HYPERV;
        case 3:
          return KVM;
      }
      return null;
    }
  }
};
