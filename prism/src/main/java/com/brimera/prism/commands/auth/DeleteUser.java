/*
 * Deletes the named local user from the user store and returns true, after refusing a missing or
 * empty name.
 */
package com.brimera.prism.commands.auth;

import com.brimera.prism.exception.auth.DisallowedActionException;
import com.brimera.util.base.CommandException;

/**
 * Deletes a local user; a user cannot delete itself.
 */
public class DeleteUser extends UserCommand<String, Boolean> {

  @Override
  protected Boolean doExecute() throws CommandException {
    String username = mandatory(getParameter(), "The username");
    // String.equals makes this self-check case-sensitive, and it runs before the store is touched.
    if (username.equals(caller())) {
      throw new CommandException(new DisallowedActionException("A user cannot delete itself"));
    }
    userStore.delete(username);
    return true;
  }
}
