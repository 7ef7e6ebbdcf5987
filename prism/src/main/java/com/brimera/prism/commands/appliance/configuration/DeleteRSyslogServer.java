/*
 * Removes one remote syslog server, with its modules, from the configuration. init holds the
 * server name, and doExecute drops the entry that find locates in the rsyslog server list.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.RSyslog;

/** Removes a remote syslog server, with its modules, by name. */
public class DeleteRSyslogServer extends ZeusCommand<String, PrimitiveDTO<Boolean>> {

  public void init(String logServerName) {
    setParameter(logServerName);
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    // The index is read from the getRsyslog list, while the removal goes through getRsyslogBuilder
    // on the same configuration builder.
    modify(config -> config.getRsyslogBuilder().removeServerList(find(
        config.getRsyslog().getServerListList(), RSyslog.Server::getName, getParameter(),
        GetRSyslogConfig.SERVER, true)));
    return PrimitiveDTO.wrap(true);
  }
}
