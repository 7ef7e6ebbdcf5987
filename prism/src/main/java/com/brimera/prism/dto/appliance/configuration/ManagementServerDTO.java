package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.ManagementServerTypeDTO.ManagementServerType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A management server (hypervisor manager) registered with the cluster. The name identifies it;
 * the credentials are those the cluster logs in to it with.
 */
@Getter
@Setter
@ToString(exclude = "password")
public class ManagementServerDTO {

  private String name;

  private String ipAddress;

  private ManagementServerType type;

  private String username;

  private String password;
}
