package com.brimera.prism.commands.appliance.configuration;

import com.brimera.util.base.CommandException;

/** Turns sending the cluster's logs to the remote syslog servers on or off. */
public class SetRSyslogStatus extends ZeusCommand<Boolean, Boolean> {

  public void init(Boolean enabled) {
    setParameter(enabled);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    return modify(config -> config.getRsyslogBuilder().setEnabled(getParameter()))
        .getRsyslog().getEnabled();
  }
}
