/*
 * Serializable request that names a vzone and carries the vdisk names and host ids used to
 * reconfigure it.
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
public class VZoneReconfigurationRequestDTO implements Serializable {
  private Collection<String> vdiskNames;
  private Collection<String> hostIds;
  private String vzoneName;
}
