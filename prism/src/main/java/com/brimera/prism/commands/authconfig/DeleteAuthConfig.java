package com.brimera.prism.commands.authconfig;

import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

/**
 * Removes the authentication configuration: its types, client-auth flag, directories and their
 * role mappings.
 */
public class DeleteAuthConfig extends AuthConfigCommand<Void, Boolean> {

  @Override
  protected Boolean doExecute() throws CommandException {
    zeusConfiguration.modify(ConfigurationProto.Builder::clearAuthConfig);
    return true;
  }
}
