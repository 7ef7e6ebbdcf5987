package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.DiskTombstoneDTO;
import com.brimera.util.base.CommandException;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The serials of the disks removed from the cluster, which it does not take back in while they
 * are listed.
 */
public class GetDiskTombstoneEntries extends HardwareCommand<Void, List<DiskTombstoneDTO>> {

  @Override
  protected List<DiskTombstoneDTO> doExecute() throws CommandException {
    return config().getDiskTombstoneListList().stream().map(DiskTombstoneDTO::new)
        .collect(Collectors.toList());
  }
}
