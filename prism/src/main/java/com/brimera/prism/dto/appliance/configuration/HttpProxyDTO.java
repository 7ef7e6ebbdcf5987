package com.brimera.prism.dto.appliance.configuration;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An HTTP proxy the cluster reaches outside services through. The name identifies it.
 */
@Getter
@Setter
@ToString(exclude = "password")
public class HttpProxyDTO {

  private String name;

  private String address;

  private Integer port;

  private String username;

  private String password;
}
