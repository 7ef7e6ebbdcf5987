/*
 * Jackson-bound holder of a cluster's name, IP address list, multicluster flag, username and
 * password; unknown JSON properties are skipped rather than failing deserialization, and the boxed
 * Boolean may be null.
 */
package com.brimera.prism.dto.multicluster;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * A DTO holding cluster details
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
public class ClusterExternalDetailsDTO {
  private String       clusterName;
  private List<String> ipAddresses;
  private Boolean      multicluster;
  private String       username;
  private String       password;

}
