/*
 * Reads the container's logical usage from curator before touching the configuration. Then, inside
 * one modify call, it finds the container by id and refuses if any vdisk still points at it or the
 * usage is above zero. Otherwise it sets the removal flag. Curator is asked only when
 * ignoreSmallFiles is false; otherwise usage counts as 0 and only the vdisk check applies.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.service.ClusterServices;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;

import lombok.Setter;

/**
 * Marks a container for removal once nothing is left in it: no vdisks, and (unless small files are
 * ignored) no data that curator still counts in it.
 */
public class MarkContainerForRemoval extends StorageConfigCommand<String> {

  @Setter
  private boolean ignoreSmallFiles;

  public void setContainerId(String containerId) {
    setParameter(containerId);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    long used = 0;
    if (!ignoreSmallFiles) {
      try {
        // Long.valueOf throws NumberFormatException for a non-numeric id. In that case curator is
        // skipped and usage stays 0.
        used = ClusterServices.getCuratorService()
            .getContainerUsageStat(Long.valueOf(getParameter())).getLogicalUsageBytes();
      } catch (NumberFormatException e) {
        // An id no container has, refused below.
      } catch (Exception e) {
        throw new CommandException("Failed to read the container's usage: " + e.getMessage(), e);
      }
    }
    // The usage is copied into an effectively final local so the lambda can read it.
    long usedBytes = used;
    modify(config -> {
      Container.Builder container = config.getContainerListBuilder(byId(
          config.getContainerListList(), Container::getContainerId, getParameter(),
          EntityType.CONTAINER));
      // Vdisks are checked before usage, so a container that holds both is reported for its
      // vdisks.
      if (config.getVdiskListList().stream()
          .anyMatch(vdisk -> vdisk.getContainerId() == container.getContainerId())) {
        throw new ValidationException(
            "Container '" + container.getContainerName() + "' still holds vdisks");
      } else if (usedBytes > 0) {
        throw new ValidationException("Container '" + container.getContainerName()
            + "' still holds " + usedBytes + " bytes in files");
      }
      container.setToRemove(true);
    });
    return true;
  }
}
