/*
 * Reads the remote syslog part of the configuration into DTOs: the enabled flag plus one server
 * DTO per configured server, each carrying its modules. SERVER is also the label that the rsyslog
 * delete commands pass to find.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.RSyslogConfigDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerConfigDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerConfigDTO.NetworkProtocol;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerModuleDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerModuleDTO.LogLevel;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerModuleDTO.ModuleName;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.RSyslog;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote syslog setting: whether the cluster's logs are sent out, and the servers they go to
 * with the modules each receives.
 */
public class GetRSyslogConfig extends ZeusCommand<Void, RSyslogConfigDTO> {

  /**
   * Entity label passed to find here and by DeleteRSyslogServer and DeleteRSyslogServerModule.
   */
  static final String SERVER = "Rsyslog server";

  @Override
  protected RSyslogConfigDTO doExecute() throws CommandException {
    RSyslog rsyslog = config().getRsyslog();
    RSyslogConfigDTO dto = new RSyslogConfigDTO();
    dto.setEnabled(rsyslog.getEnabled());
    List<RSyslogServerConfigDTO> servers = new ArrayList<>();
    for (RSyslog.Server server : rsyslog.getServerListList()) {
      servers.add(toDto(server));
    }
    dto.setRsyslogServerConfigList(servers);
    return dto;
  }

  /** The server of the setting with the given name; an unknown name is refused. */
  static RSyslog.Server server(RSyslog rsyslog, String name) throws CommandException {
    // find gives the server's index in the list, and getServerList then reads the server at that
    // index.
    return rsyslog.getServerList(find(rsyslog.getServerListList(), RSyslog.Server::getName, name,
        SERVER, true));
  }

  static RSyslogServerConfigDTO toDto(RSyslog.Server server) {
    RSyslogServerConfigDTO dto = new RSyslogServerConfigDTO();
    dto.setName(server.getName());
    dto.setIpAddress(server.getIpAddress());
    // Port and protocol are null when unset. A stored protocol string is mapped with Enum.valueOf,
    // which throws IllegalArgumentException when it names no NetworkProtocol constant.
    dto.setPort(server.hasPort() ? server.getPort() : null);
    dto.setNetworkProtocol(server.hasNetworkProtocol()
        ? NetworkProtocol.valueOf(server.getNetworkProtocol()) : null);
    dto.setRsyslogServerModuleList(modules(server));
    return dto;
  }

  static List<RSyslogServerModuleDTO> modules(RSyslog.Server server) {
    List<RSyslogServerModuleDTO> modules = new ArrayList<>();
    for (RSyslog.Module module : server.getModuleListList()) {
      RSyslogServerModuleDTO dto = new RSyslogServerModuleDTO();
      // Each module DTO carries the name of the server that owns it.
      dto.setLogServerName(server.getName());
      // Stored module names are enum constant names, which matches how DeleteRSyslogServerModule
      // normalises its input before find.
      dto.setModuleName(ModuleName.valueOf(module.getModuleName()));
      // The log level and the monitor-logs flag are null when unset.
      dto.setLogLevel(module.hasLogLevel() ? LogLevel.valueOf(module.getLogLevel()) : null);
      dto.setIncludeMonitorLogs(
          module.hasIncludeMonitorLogs() ? module.getIncludeMonitorLogs() : null);
      modules.add(dto);
    }
    return modules;
  }
}
