package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

/**
 * Deletes a vzone of the cluster configuration; its hosts and vdisks are then in no vzone.
 */
public class DeleteVZone extends VZoneCommand<String, Boolean> {

  public void setVZoneName(String name) {
    setParameter(name);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    String name = getParameter();
    return modify(config -> {
      int index = config.getVzoneListBuilderList().indexOf(vzone(config, name));
      for (Node.Builder node : config.getNodeListBuilderList()) {
        if (node.getVzoneName().equals(name)) {
          node.clearVzoneName();
        }
      }
      config.removeVzoneList(index);
    });
  }
}
