package com.brimera.prism.dto.appliance.configuration;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A management server (hypervisor manager) registered with the cluster. The name identifies it.
 */
@Getter
@Setter
@ToString
public class ManagementServerDTO {

  private String name;
}
