package com.brimera.prism.dto.appliance.configuration;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A service center the cluster reports to and opens its remote support tunnel through. The name
 * identifies it.
 */
@Getter
@Setter
@ToString
public class ServiceCenterDTO {

  private String name;

  private String address;

  private Integer port;

  private boolean enabled;
}
