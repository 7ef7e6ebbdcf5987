package com.brimera.prism.commands.authconfig;

import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.Directory;

/**
 * Edits the directory of the given name after validating it; its role mappings stay. Returns it
 * as stored.
 */
public class UpdateDirectoryConfig extends AddDirectoryConfig {

  /** The directory to write: the existing one. */
  @Override
  protected Directory.Builder target(AuthConfig.Builder config, String name)
      throws CommandException {
    return directory(config, name);
  }
}
