package com.brimera.prism.commands.auth;

import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.util.base.CommandException;

/**
 * Enables or disables a user; a disabled user can no longer authenticate.
 */
public class EnableDisableUser extends UserCommand<Boolean, UserDTO> {

  private String username;

  public void init(String username, boolean enable) {
    setParameter(enable);
    this.username = username;
  }

  @Override
  protected UserDTO doExecute() throws CommandException {
    return update(username, user -> user.setEnabled(getParameter()));
  }
}
