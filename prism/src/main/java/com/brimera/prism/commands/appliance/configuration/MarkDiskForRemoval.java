package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Disk;

/**
 * Marks a disk of the cluster configuration for removal, its data to be moved to the other disks.
 * Unless forced, refused when it is marked already or when the other disks have no room for its
 * data.
 */
public class MarkDiskForRemoval extends HardwareCommand<String, Boolean> {

  private boolean force;

  public void init(String diskId, boolean force) {
    setParameter(diskId);
    this.force = force;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    String id = getParameter();
    return modify(config -> {
      Disk.Builder disk = disk(config, id);
      if (!force) {
        if (disk.getMarkedForRemoval()) {
          throw new ValidationException("Disk " + id + " is already marked for removal");
        }
        checkSpace(other -> other.getId().equals(id));
      }
      disk.setMarkedForRemoval(true);
    });
  }
}
