/*
 * Reads the stored configuration, finds the named directory, and returns DTOs for its role
 * mappings that pass both filters, in their stored order; an unknown directory throws from
 * directory().
 */
package com.brimera.prism.commands.authconfig;

import com.brimera.prism.dto.authconfig.DirectoryRoleMappingDTO;
import com.brimera.prism.dto.authconfig.DirectoryRoleMappingDTO.DirEntityType;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.RoleMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * The role mappings of a directory: those of the given role and entity type, each when given.
 */
public class GetDirectoryRoleMappings
    extends AuthConfigCommand<String, List<DirectoryRoleMappingDTO>> {

  private String role;
  private DirEntityType entityType;

  public void init(String directoryName, String role, DirEntityType entityType) {
    setParameter(directoryName);
    this.role = role;
    this.entityType = entityType;
  }

  @Override
  protected List<DirectoryRoleMappingDTO> doExecute() throws CommandException {
    List<DirectoryRoleMappingDTO> mappings = new ArrayList<>();
    for (RoleMapping mapping : directory(read().toBuilder(), getParameter()).getRoleMappingListList()) {
      // A null filter matches every mapping, and the entity type is compared by enum name. So with
      // role ROLE_CLUSTER_VIEWER and a null type, every mapping of that role comes back whatever
      // its type.
      if ((role == null || role.equals(mapping.getRole()))
          && (entityType == null || entityType.name().equals(mapping.getEntityType()))) {
        mappings.add(toDTO(getParameter(), mapping));
      }
    }
    return mappings;
  }
}
