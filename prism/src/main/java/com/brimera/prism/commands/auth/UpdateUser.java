package com.brimera.prism.commands.auth;

import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.prism.dto.auth.UserProfileDTO;
import com.brimera.util.base.CommandException;

/**
 * Replaces the profile (names and email) of the user the profile names; the password stays.
 */
public class UpdateUser extends UserCommand<UserProfileDTO, UserDTO> {

  @Override
  protected UserDTO doExecute() throws CommandException {
    UserProfileDTO profile = mandatory(getParameter(), "The user profile");
    return update(mandatory(profile.getUsername(), "The username"), user -> {
      user.getProfile().setFirstName(profile.getFirstName());
      user.getProfile().setLastName(profile.getLastName());
      user.getProfile().setEmailId(profile.getEmailId());
    });
  }
}
