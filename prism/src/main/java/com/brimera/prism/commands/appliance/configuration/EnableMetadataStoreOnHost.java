package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

/**
 * Puts a host taken out of the cluster's metadata store back in; refused when it is in already.
 */
public class EnableMetadataStoreOnHost extends HardwareCommand<String, Boolean> {

  public void setHostId(String hostId) {
    setParameter(hostId);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return modify(config -> {
      Node.Builder node = node(config, getParameter());
      if (node.getMetadataStoreStatus().equals(DetachNodeFromMetadataStore.IN_STORE)) {
        throw new ValidationException("Host " + getParameter() + " is already in the metadata store");
      }
      node.setMetadataStoreStatus(DetachNodeFromMetadataStore.IN_STORE);
    });
  }
}
