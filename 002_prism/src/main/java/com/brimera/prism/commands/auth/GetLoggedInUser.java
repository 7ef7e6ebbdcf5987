package com.brimera.prism.commands.auth;

import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.util.base.CommandException;

/**
 * The user the current request authenticated as.
 */
public class GetLoggedInUser extends UserCommand<Void, UserDTO> {

  @Override
  protected UserDTO doExecute() throws CommandException {
    String username = caller();
    UserDTO user = userStore.get(username).orNull();
    if (user == null) {
      throw new CommandException("There is no user with the username " + username);
    }
    return withoutPassword(user);
  }
}
