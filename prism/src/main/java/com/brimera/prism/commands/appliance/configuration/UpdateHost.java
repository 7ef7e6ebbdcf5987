package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.NodeDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

import java.util.function.Consumer;

/**
 * Changes a host of the cluster configuration, found by its service VM id: its name and the
 * addresses and credentials of its hypervisor and IPMI, those the DTO sets (the others stay).
 */
public class UpdateHost extends HardwareCommand<NodeDTO, Boolean> {

  public void setHost(NodeDTO host) {
    setParameter(host);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    NodeDTO host = getParameter();
    return modify(config -> {
      Node.Builder node = node(config, host.getServiceVMId());
      set(host.getName(), node::setNodeName);
      set(host.getHypervisorAddress(), node::setHypervisorAddress);
      set(host.getHypervisorUsername(), node::setHypervisorUsername);
      set(host.getHypervisorPassword(), node::setHypervisorPassword);
      set(host.getIpmiAddress(), node::setIpmiAddress);
      set(host.getIpmiUsername(), node::setIpmiUsername);
      set(host.getIpmiPassword(), node::setIpmiPassword);
    });
  }

  private static void set(String value, Consumer<String> setter) {
    if (value != null) {
      setter.accept(value);
    }
  }
}
