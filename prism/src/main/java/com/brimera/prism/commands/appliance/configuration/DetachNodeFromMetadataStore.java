package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

/**
 * Takes a host out of the cluster's metadata store; refused when it is out already.
 */
public class DetachNodeFromMetadataStore extends HardwareCommand<String, Boolean> {

  /** A host's metadata store status in the store, and out of it. */
  static final String IN_STORE = "kNormalMode";
  static final String DETACHED = "kDetached";

  public void init(String id) {
    setParameter(id);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return modify(config -> {
      Node.Builder node = node(config, getParameter());
      if (!node.getMetadataStoreStatus().equals(IN_STORE)) {
        throw new ValidationException("Host " + getParameter() + " is not in the metadata store");
      }
      node.setMetadataStoreStatus(DETACHED);
    });
  }
}
