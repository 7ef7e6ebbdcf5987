/*
 * Mutable Lombok bean for one cluster's register time, last data-transfer times, first unavailable
 * time and availability flags; unset primitives read as 0 and false.
 */
package com.brimera.prism.dto.multicluster;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ClusterDataStateDTO {

  private String  clusterUuid;
  private long    clusterRegisterTimeUsecs;
  private long    lastArithmosDataTransferredUsecs;
  private long    lastAlertsDataTransferredUsecs;
  private long    firstUnavailableTimeUsecs;
  private boolean clusterAvailable;
  private boolean clusterDataAvailable;
}
