/*
 * Builds a remote syslog server entry, with its modules, from a validated DTO, then adds it to the
 * rsyslog server list or replaces an entry there inside one modify call. The answer is read
 * through GetRSyslogConfig from the rsyslog section that modify returns, so it shows what was
 * stored.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.RSyslogServerConfigDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerModuleDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.RSyslog;

/**
 * Adds a remote syslog server under a new name, with the modules given. Returns the server as
 * stored.
 */
public class AddRSyslogServer extends ZeusCommand<RSyslogServerConfigDTO, RSyslogServerConfigDTO> {

  private final boolean update;

  public AddRSyslogServer() {
    this(false);
  }

  /** With update, the server must exist and is replaced; its modules stay unless given. */
  protected AddRSyslogServer(boolean update) {
    this.update = update;
  }

  public void init(RSyslogServerConfigDTO server) {
    setParameter(server);
  }

  @Override
  protected RSyslogServerConfigDTO doExecute() throws CommandException {
    RSyslogServerConfigDTO dto = getParameter();
    dto.validate();
    RSyslog.Server.Builder server = RSyslog.Server.newBuilder().setName(dto.getName())
        .setIpAddress(dto.getIpAddress());
    if (dto.getPort() != null) {
      server.setPort(dto.getPort());
    }
    if (dto.getNetworkProtocol() != null) {
      server.setNetworkProtocol(dto.getNetworkProtocol().name());
    }
    if (dto.getRsyslogServerModuleList() != null) {
      for (RSyslogServerModuleDTO module : dto.getRsyslogServerModuleList()) {
        // AddRSyslogServerModule.add refuses a module with no name or one already added, so a list
        // naming a module twice fails here, before the configuration is touched.
        AddRSyslogServerModule.add(server, module);
      }
    }
    RSyslog stored = modify(config -> {
      RSyslog.Builder rsyslog = config.getRsyslogBuilder();
      int index = find(rsyslog.getServerListList(), RSyslog.Server::getName, dto.getName(),
          GetRSyslogConfig.SERVER, update);
      if (!update) {
        rsyslog.addServerList(server);
      } else if (dto.getRsyslogServerModuleList() == null) {
        // An update without a module list keeps the stored server's modules: a copy of the new
        // server gets them appended, so stored modules [A, B] survive a change of port.
        rsyslog.setServerList(index, server.clone()
            .addAllModuleList(rsyslog.getServerList(index).getModuleListList()));
      } else {
        // A given module list replaces the stored modules entirely, even when it is empty.
        rsyslog.setServerList(index, server);
      }
    }).getRsyslog();
    return GetRSyslogConfig.toDto(GetRSyslogConfig.server(stored, dto.getName()));
  }
}
