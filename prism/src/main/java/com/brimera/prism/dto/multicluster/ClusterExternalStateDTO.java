package com.brimera.prism.dto.multicluster;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * A DTO holding cluster information
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
public class ClusterExternalStateDTO {

  // Uuid of the entity/cluster
  private String                 clusterUuid;

  // Cluster details
  private ClusterExternalDetailsDTO   clusterDetails;

  // List of filters on the cluster
  private Set<FilterDTO>         filters;

  // Cluster timestamp in usecs.
  private long                   clusterTimestampUsecs;

}
