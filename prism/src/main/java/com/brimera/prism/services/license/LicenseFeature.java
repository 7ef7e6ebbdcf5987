package com.brimera.prism.services.license;

import com.google.common.base.Joiner;

import org.codehaus.jackson.annotate.JsonCreator;

/** Capability license feature. */
public enum LicenseFeature {
  /** Max nodes. */
  MAX_NODES("max_nodes"),
  /** Max Replication Factor. */
  MAX_REPLICATION_FACTOR("max_replication_factor"),
  /** Max number of protected VMs in DR. */
  DR_MAX_NUM_PROTECTED_VMS("dr_max_num_protected_vms"),
  /** CVM max memory in GB. */
  CVM_MAX_MEMORY_GB("cvm_max_memory_gb"),
  /** Inline Compression. */
  INLINE_COMPRESSION("inline_compression"),
  /** Offline Compression. */
  OFFLINE_COMPRESSION("offline_compression"),
  /** Mixed Node Cluster. */
  MIXED_NODE_CLUSTER("mixed_node_cluster"),
  /** Performance Tier Inline De-duplication. */
  PERF_TIER_INLINE_DEDUP("perf_tier_inline_dedup"),
  /** Inline Disk De-duplication. */
  INLINE_DISK_DEDUP("inline_disk_dedup"),
  /** Offline Disk De-duplication. */
  OFFLINE_DISK_DEDUP("offline_disk_dedup"),
  /** Automatic download. */
  AUTOMATIC_DOWNLOAD("automatic_download"),
  /** Lock down. */
  LOCK_DOWN("lock_down"),
  /** Shadow cloning. */
  SHADOW_CLONE("shadow_clone"),
  /** Block aware placement policy. */
  BLOCK_AWARE("block_aware"),
  /** DR Compression. */
  DR_COMPRESSION("dr_compression"),
  /** Support for application consistent snapshot. */
  DR_APPLICATION_CONSISTENT_SNAPSHOT("dr_application_consistent_snapshot"),
  /** Support for REST API. */
  REST_API("rest_api"),
  /** Support for SNMP. */
  SNMP("snmp"),
  /** Pulse. */
  PULSE("pulse"),
  /** Multiple remote sites. */
  DR_MULTIPLE_REMOTE_SITES("dr_multiple_remote_sites"),
  /** Prism Central. */
  PRISM_CENTRAL("prism_central");

  /** Name of the feature. */
  String feature;

  /**
   * Initializes a new instance of the feature enum.
   *
   * @param feature the given feature name
   */
  private LicenseFeature(String feature) {
    this.feature = feature;
  }

  /**
   * Creates the enum from the string.
   *
   * @param text the text value passed in.
   *
   * @return return the corresponding enum.
   */
  @JsonCreator
  public static LicenseFeature fromString(String text) {
    // Used by Jackson through @JsonCreator and by JAX-RS path conversion. Matching ignores case
    // and accepts either the feature string or the constant name, so "max_nodes", "MAX_NODES" and
    // "Max_Nodes" all give MAX_NODES. A null text throws NullPointerException on the first
    // comparison.
    for (LicenseFeature licenseFeature : LicenseFeature.values()){
      if (text.equalsIgnoreCase(licenseFeature.getFeature()) || text.equalsIgnoreCase(licenseFeature.name())) {
        return licenseFeature;
      }
    }
    // The valid-values list joins the constants' toString output, which for this enum is the
    // constant name. It reads "MAX_NODES, MAX_REPLICATION_FACTOR, ..." and not the lower-case
    // feature strings.
    throw new IllegalArgumentException(
        String.format("Value %s provided for license feature is invalid. Valid values: %s", text,
                      Joiner.on(", ").join(LicenseFeature.values())));
  }


  /** Accessor for feature. */
  public String getFeature() {
    return feature;
  }
}
