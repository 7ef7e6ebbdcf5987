/*
 * Serializable bean describing one NFS datastore on a host: its container, host, datastore name,
 * capacity, free space and the names of its VMs.
 */
package com.brimera.prism.dto.esx;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class NfsDatastoreInfoDTO implements Serializable {
  private String containerName;
  private Long containerId;
  private Long hostId;
  private String hostIpAddress;
  private String datastoreName;
  private long capacity;
  private long freeSpace;
  private List<String> vmNames;
}
