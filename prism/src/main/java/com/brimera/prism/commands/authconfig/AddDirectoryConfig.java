/*
 * Validates a directory DTO, writes its fields into the stored authentication configuration inside
 * modify, and then reads the directory back from the configuration that modify returns. target
 * decides which entry receives the fields: here a new list entry, after refusing a name that is
 * already taken; UpdateDirectoryConfig overrides it to reuse the existing entry.
 */
package com.brimera.prism.commands.authconfig;

import com.brimera.prism.dto.authconfig.DirectoryConfigDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.Directory;

/**
 * Adds a directory after validating it, refusing a name already taken; returns it as stored.
 */
public class AddDirectoryConfig extends AuthConfigCommand<DirectoryConfigDTO, DirectoryConfigDTO> {

  public void init(DirectoryConfigDTO directoryConfig) {
    setParameter(directoryConfig);
  }

  @Override
  protected DirectoryConfigDTO doExecute() throws CommandException {
    DirectoryConfigDTO dto = getParameter();
    dto.validate();
    AuthConfig stored = modify(config -> {
      // Both type fields are cleared first, so a null type in the DTO leaves the field unset
      // rather than keeping a reused entry's earlier value.
      Directory.Builder directory = target(config, dto.getName())
          .setName(dto.getName()).setDirectoryUrl(dto.getDirectoryUrl()).setDomain(dto.getDomain())
          .clearDirectoryType().clearConnectionType();
      if (dto.getDirectoryType() != null) {
        directory.setDirectoryType(dto.getDirectoryType().name());
      }
      if (dto.getConnectionType() != null) {
        directory.setConnectionType(dto.getConnectionType().name());
      }
    });
    // The directory is looked up by name in the stored result, so the caller sees what was written
    // rather than the input DTO.
    return toDTO(directory(stored.toBuilder(), dto.getName()).build());
  }

  /** The directory to write: a new one. */
  protected Directory.Builder target(AuthConfig.Builder config, String name)
      throws CommandException {
    if (indexOf(config, name) >= 0) {
      throw new ValidationException("A directory service named " + name + " already exists");
    }
    return config.addDirectoryListBuilder();
  }
}
