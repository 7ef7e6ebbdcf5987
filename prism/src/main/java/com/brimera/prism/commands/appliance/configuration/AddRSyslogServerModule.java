/*
 * Adds one module entry to an existing remote syslog server inside one modify call, then finds the
 * module again in the stored rsyslog section to return it. The static add does the validation and
 * building, and AddRSyslogServer also uses it when it builds a whole server.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.RSyslogServerModuleDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.RSyslog;

/**
 * Sends one more module's logs to a remote syslog server; the server must exist and not have the
 * module yet. Returns the module as stored.
 */
public class AddRSyslogServerModule
    extends ZeusCommand<RSyslogServerModuleDTO, RSyslogServerModuleDTO> {

  /**
   * Name of the server to extend; init sets it together with the module.
   */
  private String logServerName;

  public void init(String logServerName, RSyslogServerModuleDTO module) {
    setParameter(module);
    this.logServerName = logServerName;
  }

  @Override
  protected RSyslogServerModuleDTO doExecute() throws CommandException {
    RSyslogServerModuleDTO module = getParameter();
    // The server must exist (find with true); its index picks the builder that add appends to.
    RSyslog stored = modify(config -> add(config.getRsyslogBuilder().getServerListBuilder(
        find(config.getRsyslog().getServerListList(), RSyslog.Server::getName, logServerName,
            GetRSyslogConfig.SERVER, true)), module)).getRsyslog();
    for (RSyslogServerModuleDTO dto
        : GetRSyslogConfig.modules(GetRSyslogConfig.server(stored, logServerName))) {
      // Module names are enum constants, so an identity comparison matches the same constant.
      if (dto.getModuleName() == module.getModuleName()) {
        return dto;
      }
    }
    throw new CommandException("Module " + module.getModuleName() + " was not stored");
  }

  /** Adds the module to the server; a server has each module once. */
  static void add(RSyslog.Server.Builder server, RSyslogServerModuleDTO module)
      throws ValidationException {
    if (module.getModuleName() == null) {
      throw new ValidationException("The module name is not specified");
    }
    String name = module.getModuleName().name();
    // Checked before the new builder is appended, so the new entry is not found as its own
    // duplicate; find with false throws if the name is already present.
    find(server.getModuleListList(), RSyslog.Module::getModuleName, name, "Module", false);
    RSyslog.Module.Builder proto = server.addModuleListBuilder().setModuleName(name);
    if (module.getLogLevel() != null) {
      proto.setLogLevel(module.getLogLevel().name());
    }
    if (module.getIncludeMonitorLogs() != null) {
      proto.setIncludeMonitorLogs(module.getIncludeMonitorLogs());
    }
  }
}
