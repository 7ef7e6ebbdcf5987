/*
 * Stops one module's logs from going to one remote syslog server. init takes the server and module
 * names; doExecute finds the server's index, edits that server through its builder, and removes
 * the matching module entry from the server's module list.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerModuleDTO.ModuleName;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.RSyslog;

/** Stops sending a module's logs to a remote syslog server. */
public class DeleteRSyslogServerModule extends ZeusCommand<String, PrimitiveDTO<Boolean>> {

  private String moduleName;

  public void init(String logServerName, String moduleName) {
    setParameter(logServerName);
    this.moduleName = moduleName;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    // The input is normalised to the enum constant's name. That is the form in which
    // GetRSyslogConfig.modules reads stored module names back with valueOf, so find compares like
    // with like.
    String name = ModuleName.fromString(moduleName).name();
    modify(config -> {
      // The server is edited in place through its builder at the index find returns, so the module
      // removal lands in the configuration being modified.
      RSyslog.Server.Builder server = config.getRsyslogBuilder().getServerListBuilder(find(
          config.getRsyslog().getServerListList(), RSyslog.Server::getName, getParameter(),
          GetRSyslogConfig.SERVER, true));
      server.removeModuleList(
          find(server.getModuleListList(), RSyslog.Module::getModuleName, name, "Module", true));
    });
    return PrimitiveDTO.wrap(true);
  }
}
