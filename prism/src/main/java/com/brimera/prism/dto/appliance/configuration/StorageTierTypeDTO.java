package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A type of storage a tier may be of (StorageTierDTO.storageType), by its name.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class StorageTierTypeDTO implements Serializable {
  private String name;
}
