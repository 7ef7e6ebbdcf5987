package com.brimera.prism.commands.auth;

import com.brimera.prism.adapter.service.UserStore;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.prism.exception.auth.MandatoryInfoMissingException;
import com.brimera.util.base.CommandException;

import lombok.Setter;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Base of the commands on prism's local users: the user store, the password hashing, and the
 * caller, who is the user the current request authenticated as. A user handed back to a caller
 * never carries its password hash.
 */
public abstract class UserCommand<P, R> extends AbstractCommand<P, R> {

  @Setter
  protected UserStore userStore;

  @Setter
  protected PasswordEncoder passwordEncoder;

  /** The name the current request authenticated with. */
  public static String caller() {
    return SecurityContextHolder.getContext().getAuthentication().getName();
  }

  /** Changes a stored user, with the caller as its last updater, and returns it. */
  protected UserDTO update(String username, UserStore.Change change) throws CommandException {
    String caller = caller();
    return withoutPassword(userStore.update(username, user -> {
      change.apply(user);
      user.setLastUpdatedByUser(caller);
    }));
  }

  protected static UserDTO withoutPassword(UserDTO user) {
    user.getProfile().setPassword(null);
    return user;
  }

  /** The value, refused when it is missing or empty. */
  protected static <T> T mandatory(T value, String name) throws CommandException {
    if (value == null || "".equals(value)) {
      throw new CommandException(new MandatoryInfoMissingException(name + " is mandatory"));
    }
    return value;
  }
}
