package com.brimera.prism.commands.authconfig;

import com.brimera.prism.dto.authconfig.AuthConfigDTO;
import com.brimera.util.base.CommandException;

/**
 * The authentication configuration: the auth types, the directories and the client-auth flag.
 */
public class GetAuthConfig extends AuthConfigCommand<Void, AuthConfigDTO> {

  @Override
  protected AuthConfigDTO doExecute() throws CommandException {
    return toDTO(read());
  }
}
