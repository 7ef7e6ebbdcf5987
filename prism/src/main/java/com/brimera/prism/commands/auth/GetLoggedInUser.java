package com.brimera.prism.commands.auth;

import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.prism.dto.auth.UserProfileDTO;
import com.brimera.util.base.CommandException;

import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The user the current request authenticated as: a local user, or a directory user with the roles
 * its directory's role mappings gave it.
 */
public class GetLoggedInUser extends UserCommand<Void, UserDTO> {

  @Override
  protected UserDTO doExecute() throws CommandException {
    String username = caller();
    UserDTO user = userStore.get(username).orNull();
    if (user == null) {
      user = new UserDTO();
      user.setProfile(new UserProfileDTO());
      user.getProfile().setUsername(username);
      user.setRoles(AuthorityUtils.authorityListToSet(
          SecurityContextHolder.getContext().getAuthentication().getAuthorities()));
      user.setEnabled(true);
    }
    return withoutPassword(user);
  }
}
