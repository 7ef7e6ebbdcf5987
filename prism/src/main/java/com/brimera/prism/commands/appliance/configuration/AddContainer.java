/*
 * Inside one modify call on the configuration, checks the new container's name against the
 * existing container names, resolves its storage pool by id, and appends a container with the next
 * id. The default maximum capacity is the summed size of the pool's disks; apply then lays the
 * DTO's settings over it, so a positive maximum capacity from the DTO overrides that default.
 * apply works on any container builder, not only a new one.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.ContainerDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Disk;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.StoragePool;

/**
 * Adds a container to a storage pool. Its name must be valid and not taken, its pool must exist
 * and each NFS whitelist entry must be a subnet; without a maximum capacity it may fill its pool
 * (the size of the pool's disks).
 */
public class AddContainer extends StorageConfigCommand<ContainerDTO> {

  public void setContainer(ContainerDTO container) {
    setParameter(container);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    ContainerDTO container = getParameter();
    modify(config -> {
      checkName(container.getName(), EntityType.CONTAINER,
          config.getContainerListList().stream().map(Container::getContainerName));
      StoragePool pool = config.getStoragePoolList(byId(config.getStoragePoolListList(),
          StoragePool::getStoragePoolId, container.getStoragePoolId(), EntityType.STORAGE_POOL));
      // Sums the sizes of the configuration disks whose ids the pool lists; for example, disks of
      // 400 and 600 bytes give 1000. An empty pool gives 0.
      long poolSize = config.getDiskListList().stream()
          .filter(disk -> pool.getDiskIdList().contains(disk.getDiskId()))
          .mapToLong(Disk::getDiskSize).sum();
      // The id, name and pool are set before apply, which never touches them; apply may throw
      // ValidationException for a bad whitelist, which aborts the addition.
      config.addContainerList(apply(container, Container.newBuilder().setContainerId(nextId(config))
          .setContainerName(container.getName()).setStoragePoolId(pool.getStoragePoolId())
          .setMaxCapacity(poolSize)));
    });
    return true;
  }

  /** Sets on a container the settings the DTO gives (those left null stay as they are). */
  static Container.Builder apply(ContainerDTO dto, Container.Builder container)
      throws ValidationException {
    // Zero or negative means no limit was given, so the builder's capacity (the pool size for a
    // new container) stays; with a pool of 1000 and a DTO value of 300, the result is 300.
    if (dto.getMaxCapacity() > 0) {
      container.setMaxCapacity(dto.getMaxCapacity());
    }
    container.setTotalExplicitReservedCapacity(dto.getTotalExplicitReservedCapacity());
    if (dto.getReplicationFactor() != null) {
      container.setReplicationFactor(dto.getReplicationFactor());
    }
    if (dto.getOplogReplicationFactor() != null) {
      container.setOplogReplicationFactor(dto.getOplogReplicationFactor());
    }
    if (dto.getNfsWhiteList() != null) {
      // Every whitelist entry is checked as a subnet before any is stored; a bad entry throws and
      // leaves the list untouched.
      UpdateContainerNfsWhitelist.checkSubnets(dto.getNfsWhiteList());
      // Lists are replaced, not merged: the builder is cleared and then given all the new entries.
      container.clearNfsWhitelist().addAllNfsWhitelist(dto.getNfsWhiteList());
    }
    if (dto.getRandomIoPreference() != null) {
      container.clearRandomIoPreference().addAllRandomIoPreference(dto.getRandomIoPreference());
    }
    if (dto.getSeqIoPreference() != null) {
      container.clearSeqIoPreference().addAllSeqIoPreference(dto.getSeqIoPreference());
    }
    if (dto.getFingerPrintOnWrite() != null) {
      // Enum settings are stored by their constant name.
      container.setFingerPrintOnWrite(dto.getFingerPrintOnWrite().name());
    }
    if (dto.getOnDiskDedup() != null) {
      container.setOnDiskDedup(dto.getOnDiskDedup().name());
    }
    if (dto.getCompressionEnabled() != null) {
      container.setCompressionEnabled(dto.getCompressionEnabled());
    }
    if (dto.getCompressionDelayInSecs() != null) {
      container.setCompressionDelayInSecs(dto.getCompressionDelayInSecs());
    }
    return container;
  }
}
