/*
 * Finds the named directory and then its one mapping that matches both role and entity type, and
 * removes that entry inside a single modify. If either lookup fails, it throws and nothing is
 * written.
 */
package com.brimera.prism.commands.authconfig;

import com.brimera.prism.dto.authconfig.DirectoryRoleMappingDTO.DirEntityType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.Directory;

/**
 * Removes a directory's mapping of a role for an entity type, with all its values.
 */
public class DeleteDirectoryRoleMapping extends AuthConfigCommand<String, Boolean> {

  private String role;
  private DirEntityType entityType;

  public void init(String directoryName, String role, DirEntityType entityType) {
    setParameter(directoryName);
    this.role = role;
    this.entityType = entityType;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    modify(config -> {
      Directory.Builder directory = directory(config, getParameter());
      // Role and entity type must both match, and the type is compared as
      // String.valueOf(entityType), so a null entityType is compared against the text "null".
      int index = indexOf(directory, role, entityType);
      if (index < 0) {
        throw new ValidationException("No directory role mapping found with the specified filters");
      }
      directory.removeRoleMappingList(index);
    });
    return true;
  }
}
