package com.brimera.prism.commands.appliance.configuration;

/**
 * Replaces an existing remote syslog server's address, port and protocol, and its modules when
 * given. Returns the server as stored.
 */
public class UpdateRSyslogServer extends AddRSyslogServer {

  public UpdateRSyslogServer() {
    super(true);
  }
}
