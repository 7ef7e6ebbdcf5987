/*
 * Serializable bean reporting a create outcome as a list of per-node entries, each with node id,
 * address, success flag, message, capacity and free space.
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
public class CreateNfsDatastoreStatusDTO implements Serializable {
  private List<NodeSpecificCreateStatus> nodeSpecificStatus;

  @Getter
  @Setter
  @ToString
  public static class NodeSpecificCreateStatus {
    private Long nodeId;
    private String nodeIpAddress;
    private boolean successful;
    private String message;
    /**
     * Primitive, so it reads as 0 when unset.
     */
    private long capacity;
    private long freeSpace;
  }
}
