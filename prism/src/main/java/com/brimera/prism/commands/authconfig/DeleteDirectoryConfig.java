/*
 * Removes the named directory, role mappings included, from the stored configuration.
 */
package com.brimera.prism.commands.authconfig;

import com.brimera.util.base.CommandException;

/**
 * Removes a directory with its role mappings.
 */
public class DeleteDirectoryConfig extends AuthConfigCommand<String, Boolean> {

  public void init(String name) {
    setParameter(name);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    modify(config -> {
      // Called only for its throw, so an unknown name fails here instead of passing -1 to
      // removeDirectoryList.
      directory(config, getParameter());
      config.removeDirectoryList(indexOf(config, getParameter()));
    });
    return true;
  }
}
