/*
 * Serializable vzone record holding a name plus the collections of vdisk names, node ids and node
 * names.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;
import java.util.Collection;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class VZoneDTO implements Serializable {
  private Collection<String> vdiskNames;
  private Collection<String> nodeIds;
  private Collection<String> nodeNames;
  private String name;
}
