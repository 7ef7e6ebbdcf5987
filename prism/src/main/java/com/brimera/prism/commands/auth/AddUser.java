package com.brimera.prism.commands.auth;

import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.prism.dto.auth.UserProfileDTO;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adds a local user with the given profile and password. The new user is enabled and holds the
 * viewer role, which every user needs to read the cluster; other roles are set afterwards.
 */
public class AddUser extends UserCommand<UserProfileDTO, UserDTO> {

  private String password;

  public void init(UserProfileDTO profile, String password) {
    setParameter(profile);
    this.password = password;
  }

  @Override
  protected UserDTO doExecute() throws CommandException {
    UserProfileDTO profile = mandatory(getParameter(), "The user profile");
    mandatory(profile.getUsername(), "The username");
    profile.setPassword(passwordEncoder.encode(mandatory(password, "The password")));
    UserDTO user = new UserDTO();
    user.setProfile(profile);
    user.setRoles(new ArrayList<>(Collections.singletonList(ListRoles.CLUSTER_VIEWER)));
    user.setEnabled(true);
    user.setCreationTimeUsecs(System.currentTimeMillis() * 1000);
    user.setLastUpdatedByUser(caller());
    userStore.create(user);
    return withoutPassword(user);
  }
}
