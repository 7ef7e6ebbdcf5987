package com.brimera.prism.commands.auth;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.util.base.CommandException;

import java.util.Arrays;
import java.util.List;

/**
 * The roles a local user may hold: those the resources check with @PreAuthorize.
 */
public class ListRoles extends AbstractCommand<Void, List<String>> {

  public static final String CLUSTER_VIEWER = "ROLE_CLUSTER_VIEWER";

  public static final List<String> ROLES = Arrays.asList("ROLE_CLUSTER_ADMIN", CLUSTER_VIEWER,
      "ROLE_USER_ADMIN", "ROLE_MULTICLUSTER_ADMIN", "ROLE_INTER_CLUSTER");

  @Override
  protected List<String> doExecute() throws CommandException {
    return ROLES;
  }
}
