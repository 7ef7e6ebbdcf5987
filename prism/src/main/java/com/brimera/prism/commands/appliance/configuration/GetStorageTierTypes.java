package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.appliance.configuration.StorageTierTypeDTO;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Lists the types of storage a tier may be of.
 */
public class GetStorageTierTypes extends AbstractCommand<Void, List<StorageTierTypeDTO>> {

  /** Solid-state and spinning disks. */
  static final List<String> TYPES = List.of("SSD", "HDD");

  @Override
  protected List<StorageTierTypeDTO> doExecute() {
    return TYPES.stream().map(StorageTierTypeDTO::new).collect(Collectors.toList());
  }
}
