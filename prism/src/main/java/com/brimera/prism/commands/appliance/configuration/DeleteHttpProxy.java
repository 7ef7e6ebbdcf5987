/*
 * Removes one HTTP proxy from the cluster configuration. The name given to setHttpProxyName is
 * matched by find against each proxy's name, and the entry at that index is dropped; the command
 * then returns true.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.HttpProxy;

/** Removes an HTTP proxy by name. */
public class DeleteHttpProxy extends ZeusCommand<String, Boolean> {

  public void setHttpProxyName(String name) {
    setParameter(name);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    modify(config -> config.removeHttpProxyList(find(config.getHttpProxyListList(),
        HttpProxy::getName, getParameter(), "HTTP proxy", true)));
    return true;
  }
}
