package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskSnapshotsListFilterDTO;
import com.brimera.util.base.CommandException;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.Predicate;

/**
 * Lists snapshots: all, or those of the named vdisk, that pass the filter's predicate (deleted and
 * disabled ones, the snapshot's name).
 */
public class GetSnapshots extends VDiskCommand<VDiskSnapshotsListFilterDTO, List<VDiskDTO>> {

  @Override
  protected List<VDiskDTO> doExecute() throws CommandException {
    VDiskSnapshotsListFilterDTO filter = getParameter();
    // The predicate does not read the vdisk name: its snapshots are picked here.
    List<String> names = filter.getVdiskName() == null ? null
        : Optional.ofNullable(read(filter.getVdiskName()).getSnapshots()).orElse(List.of());
    Predicate wanted = filter.createPredicate();
    List<VDiskDTO> snapshots = new ArrayList<>();
    for (Message entity : entities(Kind.VDISK, null, "snapshot==true", null).getEntities()) {
      VDiskDTO snapshot = toDto(Kind.VDISK, entity);
      if (wanted.evaluate(snapshot)
          && (names == null || names.contains(snapshot.getName()))) {
        snapshots.add(snapshot);
      }
    }
    return snapshots;
  }
}
