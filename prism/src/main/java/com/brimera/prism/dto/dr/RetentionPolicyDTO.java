/*
 * Holds the maximum number of snapshots to keep, one count for the local side and one count per
 * remote site keyed by name.
 */
package com.brimera.prism.dto.dr;

import lombok.Getter;
import lombok.ToString;

import java.util.HashMap;

/**
 * Default retention policy is as follows:
 * local:1, remote: 0
 */
@ToString
public class RetentionPolicyDTO {

  /**
   * These constants are not applied inside this class; the fields below start as null until they
   * are set.
   */
  public static final int DEFAULT_LOCAL_RETENTION = 1;
  public static final int DEFAULT_REMOTE_RETENTION = 0;

  @Getter
  private Integer localMaxSnapshots;

  @Getter
  private HashMap<String, Integer> remoteMaxSnapshots;

  public void setLocalMaxSnapshots(Integer localMaxSnapshots) {
    this.localMaxSnapshots = localMaxSnapshots;
  }

  public void setRemoteMaxSnapshots(HashMap<String, Integer> remoteMaxSnapshots) {
    this.remoteMaxSnapshots = remoteMaxSnapshots;
  }
}
