/*
 * Names the hypervisor types as lowercase strings, with a matching enum that converts both ways to
 * the Zeus ManagementServer HypervisorType protobuf value. getSupportedTypes works out which of
 * those strings a class supports by reading its HypervisorSupport annotation. A non-empty include
 * list replaces the full set; otherwise, exclude entries are removed from it.
 */
package com.brimera.prism.enums;

import com.google.common.collect.Sets;
import com.brimera.prism.annotations.HypervisorSupport;
import com.brimera.zeus.protobuf.Configuration;

import java.util.Set;

public class HypervisorType {

  public static final String NULL = "null";
  public static final String KVM = "kvm";
  public static final String HYPERV = "hyperv";
  public static final String VMWARE = "vmware";
  public static final String XEN = "xen";

  public enum Enum {
    NULL(HypervisorType.NULL),
    KVM(HypervisorType.KVM),
    HYPERV(HypervisorType.HYPERV),
    VMWARE(HypervisorType.VMWARE),
    XEN(HypervisorType.XEN);

    private final String value;

    private Enum(String value) {
      this.value = value;
    }

    public Configuration.ConfigurationProto.ManagementServer.HypervisorType toZeusType() {
      switch (this) {
        case NULL:
          return Configuration.ConfigurationProto.ManagementServer.HypervisorType.kNull;
        case KVM:
          return Configuration.ConfigurationProto.ManagementServer.HypervisorType.kKvm;
        case HYPERV:
          return Configuration.ConfigurationProto.ManagementServer.HypervisorType.kHyperv;
        case VMWARE:
          return Configuration.ConfigurationProto.ManagementServer.HypervisorType.kVMware;
        case XEN:
          return Configuration.ConfigurationProto.ManagementServer.HypervisorType.kXen;
        // Each of the five constants has a case above, so this branch is reached only for a
        // constant added without one.
        default:
          return null;
      }
    }

    public static HypervisorType.Enum fromZeusType(
        Configuration.ConfigurationProto.ManagementServer.HypervisorType type) {
      switch (type) {
        case kNull:
          return HypervisorType.Enum.NULL;
        case kKvm:
          return HypervisorType.Enum.KVM;
        case kHyperv:
          return HypervisorType.Enum.HYPERV;
        case kVMware:
          return HypervisorType.Enum.VMWARE;
        case kXen:
          return HypervisorType.Enum.XEN;
        // Any protobuf value without a case here returns null, and a null argument throws
        // NullPointerException from the switch.
        default:
          return null;
      }
    }

    public String getValue() {
      return value;
    }
  }

  public static Set<String> getSupportedTypes(Class<?> classType) {
    // The set starts with all five lowercase names, so a class without the annotation, or with
    // both lists empty, gets this full set.
    Set<String> supported = Sets.newHashSet();
    for (HypervisorType.Enum type : HypervisorType.Enum.values()) {
      supported.add(type.getValue());
    }

    if (classType.isAnnotationPresent(HypervisorSupport.class)) {
      HypervisorSupport support = classType.getAnnotation(HypervisorSupport.class);
      if (support.include().length > 0) {
        // A non-empty include list wins even when exclude is also set, and its strings are taken
        // as given without checking them against the known names. For example, include {"kvm"}
        // yields just {"kvm"}.
        supported = Sets.newHashSet(support.include());
      } else if (support.exclude().length > 0) {
        // for exclude we support blacklist mechanism
        // exclude are removed from default list
        for (String exclude : support.exclude()) {
          // Excluding "xen" leaves null, kvm, hyperv and vmware, and a name that is not in the set
          // is ignored.
          supported.remove(exclude);
        }
      }
    }

    return supported;
  }
}
