/*
 * Immutable triple identifying an entity by cluster id, cluster incarnation id and entity id; all
 * fields are final and set once in the constructor.
 */
package com.brimera.prism.dto.dr;

public class EntityHandle {
  private final long clusterId;
  private final long clusterIncarnationId;
  private final long entityId;
  /**
   * Arguments are cluster id, incarnation, then entity id. Swapping any two compiles but mislabels
   * the handle.
   */
  public EntityHandle(long id, long incarnation, long entityId) {
    this.clusterId = id;
    this.clusterIncarnationId = incarnation;
    this.entityId = entityId;
  }
  
  public long getClusterId() { return this.clusterId; }
  public long getClusterIncarnationId() { return this.clusterIncarnationId; }
  public long getEntityId() { return this.entityId; }
}
