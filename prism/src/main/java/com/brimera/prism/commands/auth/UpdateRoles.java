/*
 * Replaces a user's roles with the given list, with repeats removed, once every role is found in
 * ListRoles.ROLES. An unknown role refuses the whole change before the store is touched.
 */
package com.brimera.prism.commands.auth;

import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Replaces a user's roles; each must be one ListRoles knows. They gate the user's next call.
 */
public class UpdateRoles extends UserCommand<List<String>, UserDTO> {

  private String username;

  public void init(String username, List<String> roles) {
    setParameter(roles);
    this.username = username;
  }

  @Override
  protected UserDTO doExecute() throws CommandException {
    // The LinkedHashSet keeps the first occurrence of each role in order, so [ROLE_USER_ADMIN,
    // ROLE_CLUSTER_VIEWER, ROLE_USER_ADMIN] becomes [ROLE_USER_ADMIN, ROLE_CLUSTER_VIEWER]. An
    // empty list passes mandatory, which only refuses null or "", and clears all roles.
    List<String> roles = new ArrayList<>(new LinkedHashSet<>(mandatory(getParameter(), "The roles")));
    for (String role : roles) {
      if (!ListRoles.ROLES.contains(role)) {
        throw new ValidationException("Unknown role " + role + "; the roles are " + ListRoles.ROLES);
      }
    }
    return update(username, user -> user.setRoles(roles));
  }
}
