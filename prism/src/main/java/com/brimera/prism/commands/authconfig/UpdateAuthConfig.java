package com.brimera.prism.commands.authconfig;

import com.brimera.prism.dto.authconfig.AuthConfigDTO;
import com.brimera.prism.dto.authconfig.AuthenticationType;
import com.brimera.util.base.CommandException;

import java.util.LinkedHashSet;

/**
 * Sets the auth types (each once) and the client-auth flag, each left as it is when not given;
 * the directories stay as they are. Returns the configuration as stored.
 */
public class UpdateAuthConfig extends AuthConfigCommand<AuthConfigDTO, AuthConfigDTO> {

  public void init(AuthConfigDTO authConfig) {
    setParameter(authConfig);
  }

  @Override
  protected AuthConfigDTO doExecute() throws CommandException {
    AuthConfigDTO update = getParameter();
    return toDTO(modify(config -> {
      if (update.getAuthTypeList() != null) {
        config.clearAuthTypeList();
        for (AuthenticationType type : new LinkedHashSet<>(update.getAuthTypeList())) {
          config.addAuthTypeList(type.name());
        }
      }
      if (update.getEnableClientAuth() != null) {
        config.setEnableClientAuth(update.getEnableClientAuth());
      }
    }));
  }
}
