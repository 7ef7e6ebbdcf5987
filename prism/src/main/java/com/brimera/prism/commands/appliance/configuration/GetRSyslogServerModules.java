package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.RSyslogServerModuleDTO;
import com.brimera.util.base.CommandException;

import java.util.List;

/** The modules whose logs a remote syslog server receives; the server must exist. */
public class GetRSyslogServerModules extends ZeusCommand<String, List<RSyslogServerModuleDTO>> {

  public void init(String logServerName) {
    setParameter(logServerName);
  }

  @Override
  protected List<RSyslogServerModuleDTO> doExecute() throws CommandException {
    return GetRSyslogConfig.modules(
        GetRSyslogConfig.server(config().getRsyslog(), getParameter()));
  }
}
