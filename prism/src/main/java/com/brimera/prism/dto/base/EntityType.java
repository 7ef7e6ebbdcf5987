/*
 * Fixed set of entity kinds, each paired with a display string. Most display strings are lower
 * snake case, but VDISK, VZONE and VSTORE use "vDisk", "vZone" and "vStore". VDISK and
 * VIRTUAL_DISK are separate constants with different strings.
 */
package com.brimera.prism.dto.base;

public enum EntityType {

  CLUSTER("cluster"),
  HARDWARE("hardware"),
  STORAGE("storage"),
  BACKUP("backup"),
  DR("dr"),
  LICENSE("license"),
  DISK("disk"),
  STORAGE_TIER("storage_tier"),
  HOST("host"),
  NODE("node"),
  MANAGEMENT_SERVER("management_server"),
  VM("vm"),
  SERVICE_VM("service_vm"),
  VDISK("vDisk"),
  VIRTUAL_DISK("virtual_disk"),
  STORAGE_POOL("storage_pool"),
  CONTAINER("container"),
  VZONE("vZone"),
  SNAPSHOT("snapshot"),
  FAST_CLONE("fast_clone"),
  RSYSLOG_SERVER("rsyslog_server"),
  REMOTE_SITE("remote_site"),
  PROTECTION_DOMAIN("protection_domain"),
  CONSISTENCY_GROUP("consistency_group"),
  REPLICATION("replication"),
  REPLICATION_LINK("replication_link"),
  VSTORE("vStore");

  private String displayName;

  EntityType(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }

}
