package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.commands.validation.EntityNameValidator;
import com.brimera.prism.commands.validation.ValidationResult;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VDisk;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProtoOrBuilder;

/**
 * Base of the commands on vdisks and their snapshots. They are held in the cluster configuration,
 * changed there with a version check, and read back through arithmos, which shows them as
 * VDiskDTOs.
 */
public abstract class VDiskCommand<P, R> extends ArithmosCommand<P, R> {

  private static final EntityNameValidator NAMES = new EntityNameValidator();

  /** The index of the named vdisk; refused when there is none or it is marked for removal. */
  protected static int index(ConfigurationProtoOrBuilder config, String name)
      throws ValidationException {
    int index = ZeusCommand.find(config.getVdiskListList(), VDisk::getVdiskName, name, "VDisk",
        true);
    if (config.getVdiskList(index).getMarkedForRemoval()) {
      throw new ValidationException("VDisk '" + name + "' is marked for removal");
    }
    return index;
  }

  /** A new vdisk of the same container and capacity as the given one. */
  protected static VDisk.Builder like(VDisk vdisk, String name) {
    return VDisk.newBuilder().setVdiskName(name).setContainerId(vdisk.getContainerId())
        .setMaxCapacityBytes(vdisk.getMaxCapacityBytes());
  }

  /** Adds the vdisk under its name, which must be valid and new, with the next free id. */
  protected static void add(ConfigurationProto.Builder config, VDisk.Builder vdisk)
      throws ValidationException {
    ValidationResult result = NAMES.validate(vdisk.getVdiskName(), EntityType.VDISK);
    if (!result.getValidationStatus()) {
      throw new ValidationException(result.getResultString());
    }
    ZeusCommand.find(config.getVdiskListList(), VDisk::getVdiskName, vdisk.getVdiskName(),
        "VDisk", false);
    config.addVdiskList(vdisk.setVdiskId(
        1 + config.getVdiskListList().stream().mapToLong(VDisk::getVdiskId).max().orElse(0)));
  }

  /** The named vdisk as arithmos shows it. */
  protected VDiskDTO read(String name) throws CommandException {
    return toDto(Kind.VDISK, entity(Kind.VDISK, name));
  }
}
