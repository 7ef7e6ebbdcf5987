/*
 * Deletes one storage pool, chosen by the id given to setStoragePoolId, once no container in the
 * configuration refers to it. The lookup, the container check and the removal all run inside one
 * modify call.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.StoragePool;

/**
 * Deletes a storage pool, found by its id, unless a container is in it.
 */
public class DeleteStoragePool extends StorageConfigCommand<String> {

  public void setStoragePoolId(String storagePoolId) {
    setParameter(storagePoolId);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    modify(config -> {
      StoragePool pool = config.getStoragePoolList(byId(config.getStoragePoolListList(),
          StoragePool::getStoragePoolId, getParameter(), EntityType.STORAGE_POOL));
      // Every container is checked, and the first one whose storage pool id equals the pool's
      // stops the edit with a ValidationException naming both the pool and the container.
      for (Container container : config.getContainerListList()) {
        if (container.getStoragePoolId() == pool.getStoragePoolId()) {
          throw new ValidationException("Storage pool '" + pool.getStoragePoolName()
              + "' holds container '" + container.getContainerName() + "'");
        }
      }
      // indexOf finds the pool by value equality, since protobuf messages compare field by field.
      config.removeStoragePoolList(config.getStoragePoolListList().indexOf(pool));
    });
    return true;
  }
}
