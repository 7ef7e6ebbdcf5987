/*
 * Serializable bean reporting a delete outcome as a collection of per-node entries, each with node
 * id, success flag and message.
 */
package com.brimera.prism.dto.esx;

import java.io.Serializable;
import java.util.Collection;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeleteNfsDatastoreStatusDTO implements Serializable {

  private Collection<NodeSpecificDeleteStatus> nodeSpecificStatus;

  @Getter
  @Setter
  @ToString
  @NoArgsConstructor
  public static class NodeSpecificDeleteStatus {
    private Long nodeId;
    private boolean successful;
    private String message;

    /**
     * Sets only the id and the result, so message stays null until setMessage is called.
     */
    public NodeSpecificDeleteStatus(Long nodeId, boolean successful) {
      this.nodeId = nodeId;
      this.successful = successful;
    }
  }
}
