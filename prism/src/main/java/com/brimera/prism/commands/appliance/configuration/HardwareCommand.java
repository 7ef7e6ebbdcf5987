package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.appliance.configuration.DiskDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Disk;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;
import com.google.protobuf.Message;

import java.util.function.Predicate;

/**
 * Base of the commands on the nodes, disks and vzones of the cluster configuration: finding them
 * there by id, and whether the cluster has room for the data of disks that leave it.
 */
public abstract class HardwareCommand<P, R> extends ArithmosCommand<P, R> {

  /** The bytes of data a disk holds, as arithmos measures it. */
  private static final String USAGE = "storage.usage_bytes";

  /** The configuration as it is now. */
  protected ConfigurationProto config() throws CommandException {
    try {
      return zeusConfiguration.get();
    } catch (Exception e) {
      throw new CommandException("Failed to read the cluster configuration: " + e.getMessage(), e);
    }
  }

  /** Applies change to the configuration; true once stored. */
  protected Boolean modify(ZeusConfigurationImpl.Change change) throws CommandException {
    zeusConfiguration.modify(change);
    return true;
  }

  /** The node (host) of a service VM id. */
  protected static Node.Builder node(ConfigurationProto.Builder config, String id)
      throws ValidationException {
    for (Node.Builder node : config.getNodeListBuilderList()) {
      if (String.valueOf(node.getServiceVmId()).equals(id)) {
        return node;
      }
    }
    throw new ValidationException("Unknown host '" + id + "'");
  }

  protected static Disk.Builder disk(ConfigurationProto.Builder config, String id)
      throws ValidationException {
    for (Disk.Builder disk : config.getDiskListBuilderList()) {
      if (String.valueOf(disk.getDiskId()).equals(id)) {
        return disk;
      }
    }
    throw new ValidationException("Unknown disk '" + id + "'");
  }

  /**
   * Refuses when the data on the leaving disks would not fit in the free space of the disks that
   * stay (those neither leaving nor marked for removal).
   */
  protected void checkSpace(Predicate<DiskDTO> leaving) throws CommandException {
    long moving = 0;
    long free = 0;
    for (Message entity : entities(Kind.DISK, null, null, null).getEntities()) {
      DiskDTO disk = toDto(Kind.DISK, entity);
      long used = Long.parseLong(disk.getStats().getOrDefault(USAGE, "0"));
      if (leaving.test(disk)) {
        moving += used;
      } else if (!disk.isMarkedForRemoval()) {
        free += disk.getDiskSize() - used;
      }
    }
    if (moving > free) {
      throw new ValidationException("Not enough space: the data to move takes " + moving
          + " bytes, the disks that stay have " + free + " bytes free");
    }
  }
}
