/*
 * Removes one service center from the cluster configuration. The name given to
 * setServiceCenterName is matched by find against each center's name, the entry at that index is
 * dropped, and the command returns true.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.ServiceCenter;

/** Removes a service center by name. */
public class DeleteServiceCenter extends ZeusCommand<String, Boolean> {

  public void setServiceCenterName(String name) {
    setParameter(name);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    modify(config -> config.removeServiceCenterList(find(config.getServiceCenterListList(),
        ServiceCenter::getName, getParameter(), "Service center", true)));
    return true;
  }
}
