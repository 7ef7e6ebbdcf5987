package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.commands.OperationType;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;
import com.google.common.net.InetAddresses;

import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds subnets to a container's NFS whitelist (each a subnet, "address/netmask", or one address)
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
    checkSubnets(subnets);
    modify(config -> {
      Container.Builder container = config.getContainerListBuilder(byId(
          config.getContainerListList(), Container::getContainerId, containerId, EntityType.CONTAINER));
      List<String> whitelist = new ArrayList<>(container.getNfsWhitelistList());
      for (String subnet : subnets) {
        if (operation == OperationType.REMOVE && !whitelist.remove(subnet)) {
          throw new ValidationException("'" + subnet + "' is not on the NFS whitelist of container '"
              + container.getContainerName() + "'");
        } else if (operation == OperationType.ADD && !whitelist.contains(subnet)) {
          whitelist.add(subnet);
        }
      }
      container.clearNfsWhitelist().addAllNfsWhitelist(whitelist);
    });
    return true;
  }

  /** Refuses an entry that is neither an IPv4 address nor one with a netmask after '/'. */
  static void checkSubnets(List<String> subnets) throws ValidationException {
    for (String subnet : subnets) {
      String[] parts = String.valueOf(subnet).split("/", -1);
      boolean valid = parts.length <= 2 && isIpv4(parts[0]);
      if (valid && parts.length == 2) {
        // A netmask: ones, then zeros.
        valid = isIpv4(parts[1]);
        int hostBits = valid ? ~InetAddresses.coerceToInteger(InetAddresses.forString(parts[1])) : 0;
        valid &= (hostBits & (hostBits + 1)) == 0;
      }
      if (!valid) {
        throw new ValidationException("'" + subnet + "' is not a subnet (address/netmask)");
      }
    }
  }

  private static boolean isIpv4(String address) {
    return InetAddresses.isInetAddress(address)
        && InetAddresses.forString(address) instanceof Inet4Address;
  }
}
