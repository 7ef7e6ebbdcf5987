package com.brimera.prism.dto.base;

/**
 * Enum representing various node removal state that will decide whether to shut
 * down a cvm/host/node.
 */
public enum NodeRemovalStatus {
  /**
   * Denotes that node removal is NOT in progress. This could be because no node
   * removal is in progress or rebuild of the IUP is not complete to check if
   * removal is in progress.
   */
  NA,

  /**
   * Denotes that the node is currently being rebuilt
   * and so we will wait for it to complete.
   */
  AWAITING_CONFIG_DATA_MIGRATION,

  /**
   * Denotes that one or more nodes are marked for
   * removal but not permitted.  Data and/or metadata for AES has not migrated
   * off the node(s) yet.
   */
  AWAITING_DATA_MIGRATION,

  /**
   * Denotes that one or more nodes are awaiting restart because it is
   * detachable.
   */
  AWAITING_CLUSTER_RESTART
}
