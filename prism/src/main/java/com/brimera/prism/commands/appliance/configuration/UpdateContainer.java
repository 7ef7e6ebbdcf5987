/*
 * Updates one container inside a single configuration change: byId locates it, refusing an unknown
 * id, a non-null name is validated and then stored, and AddContainer.apply sets the remaining
 * fields on the same builder.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.ContainerDTO;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;

/**
 * Changes a container, found by its id: its name (valid, not another container's) and the
 * settings AddContainer takes. Its storage pool stays.
 */
public class UpdateContainer extends StorageConfigCommand<ContainerDTO> {

  public void setContainer(ContainerDTO container) {
    setParameter(container);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    ContainerDTO container = getParameter();
    modify(config -> {
      Container.Builder stored = config.getContainerListBuilder(byId(config.getContainerListList(),
          Container::getContainerId, container.getId(), EntityType.CONTAINER));
      if (container.getName() != null) {
        // The container's own entry is filtered out, so a request that repeats its current name is
        // not refused as taken.
        checkName(container.getName(), EntityType.CONTAINER, config.getContainerListList().stream()
            .filter(c -> c.getContainerId() != stored.getContainerId())
            .map(Container::getContainerName));
        stored.setContainerName(container.getName());
      }
      AddContainer.apply(container, stored);
    });
    return true;
  }
}
