/*
 * Edits one container's NFS whitelist. The entries are validated before the configuration is
 * touched. Then, within one change, the container is found by id and its whitelist is copied,
 * edited and written back whole. Adding skips entries already listed, so this command never adds a
 * duplicate. Removing refuses the whole request at the first entry that is not on the list.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.commands.OperationType;
import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds subnets to a container's NFS whitelist (each "address/netmask", or one address)
 * or removes subnets that are on it.
 */
public class UpdateContainerNfsWhitelist extends StorageConfigCommand<List<String>> {

  private String containerId;
  private OperationType operation;

  public void init(List<String> subnets, String containerId, OperationType operation) {
    setParameter(subnets);
    this.containerId = containerId;
    this.operation = operation;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    List<String> subnets = getParameter();
    if (subnets == null || subnets.isEmpty()) {
      throw new ValidationException("No subnet given");
    }
    // Checking here, outside modify, means a malformed entry fails before the container is even
    // looked up.
    checkSubnets(subnets);
    modify(config -> {
      Container.Builder container = config.getContainerListBuilder(byId(
          config.getContainerListList(), Container::getContainerId, containerId,
          EntityType.CONTAINER));
      List<String> whitelist = new ArrayList<>(container.getNfsWhitelistList());
      for (String subnet : subnets) {
        // Matching is by exact string, and List.remove deletes only the first equal entry; a false
        // result marks an entry that is absent.
        if (operation == OperationType.REMOVE && !whitelist.remove(subnet)) {
          throw new ValidationException("'" + subnet + "' is not on the NFS whitelist of container"
              + " '" + container.getContainerName() + "'");
        } else if (operation == OperationType.ADD && !whitelist.contains(subnet)) {
          whitelist.add(subnet);
        }
      }
      // The edited copy replaces the stored list, keeping the stored order with additions at the
      // end.
      container.clearNfsWhitelist().addAllNfsWhitelist(whitelist);
    });
    return true;
  }

  /** Refuses an entry that is neither a subnet nor a single address. */
  static void checkSubnets(List<String> subnets) throws ValidationException {
    for (String subnet : subnets) {
      // An entry passes if it is either a single IP address or a subnet; either check alone is
      // enough.
      if (!ValidationUtils.isValidIpAddress(subnet)
          && !ValidationUtils.isValidSubnet(String.valueOf(subnet))) {
        throw new ValidationException("'" + subnet + "' is not a subnet (address/netmask)");
      }
    }
  }
}
