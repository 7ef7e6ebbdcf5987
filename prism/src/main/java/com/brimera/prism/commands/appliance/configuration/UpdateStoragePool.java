/*
 * Updates one storage pool in a single configuration change. The pool is found by its id, and a
 * new name is checked against the other pools' names only. AddStoragePool.apply then applies the
 * disks and the ILM threshold, together with the force flag.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.StoragePoolDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.StoragePool;

/**
 * Changes a storage pool, found by its id: its name (valid, not another pool's), its disks and its
 * ILM threshold, as AddStoragePool takes them.
 */
public class UpdateStoragePool extends StorageConfigCommand<StoragePoolDTO> {

  /**
   * Passed unchanged to AddStoragePool.apply, which decides what it allows.
   */
  private boolean force;

  public void init(StoragePoolDTO pool, boolean force) {
    setParameter(pool);
    this.force = force;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    StoragePoolDTO pool = getParameter();
    modify(config -> {
      StoragePool.Builder stored = config.getStoragePoolListBuilder(byId(
          config.getStoragePoolListList(), StoragePool::getStoragePoolId, pool.getId(),
          EntityType.STORAGE_POOL));
      if (pool.getName() != null) {
        // The pool's own entry is excluded, so a request that repeats its current name is not
        // refused as taken.
        checkName(pool.getName(), EntityType.STORAGE_POOL, config.getStoragePoolListList().stream()
            .filter(p -> p.getStoragePoolId() != stored.getStoragePoolId())
            .map(StoragePool::getStoragePoolName));
        stored.setStoragePoolName(pool.getName());
      }
      AddStoragePool.apply(pool, stored, config, force);
    });
    return true;
  }
}
