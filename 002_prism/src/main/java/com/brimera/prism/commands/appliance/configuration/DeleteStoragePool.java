package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;

/**
 * Deletes a storage pool, found by its id, unless a container is in it.
 */
public class DeleteStoragePool extends StorageConfigCommand<String> {

  public void setStoragePoolId(String storagePoolId) {
    setParameter(storagePoolId);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    long id = id(getParameter(), EntityType.STORAGE_POOL);
    return modify(config -> {
      int index = indexOf(config.getStoragePoolListList(), p -> p.getStoragePoolId() == id,
          EntityType.STORAGE_POOL, id);
      for (Container container : config.getContainerListList()) {
        if (container.getStoragePoolId() == id) {
          throw new ValidationException("Storage pool '"
              + config.getStoragePoolList(index).getStoragePoolName() + "' holds container '"
              + container.getContainerName() + "'");
        }
      }
      config.removeStoragePoolList(index);
    });
  }
}
