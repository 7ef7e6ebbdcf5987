package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.IscsiVdiskSnapshotRequestDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VDisk;

/**
 * Takes a snapshot of an iSCSI vdisk (neither an NFS file nor a snapshot): a new vdisk marked as a
 * snapshot, of the source's container and capacity, that the source names among its snapshots.
 * Answers the snapshot.
 */
public class SnapshotIscsiVdisk extends VDiskCommand<IscsiVdiskSnapshotRequestDTO, VDiskDTO> {

  @Override
  protected VDiskDTO doExecute() throws CommandException {
    IscsiVdiskSnapshotRequestDTO request = getParameter();
    String name = request.getSnapshotName();
    zeusConfiguration.modify(config -> {
      int index = index(config, request.getSourceVDiskName());
      VDisk source = config.getVdiskList(index);
      if (source.getSnapshot() || source.hasNfsFileName()) {
        throw new ValidationException("VDisk '" + source.getVdiskName() + "' is no iSCSI vdisk");
      }
      add(config, like(source, name).setSnapshot(true));
      config.getVdiskListBuilder(index).addSnapshots(name);
    });
    return read(name);
  }
}
