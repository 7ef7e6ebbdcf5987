package com.brimera.prism.commands.authconfig;

import static java.util.stream.Collectors.toCollection;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.authconfig.AuthConfigDTO;
import com.brimera.prism.dto.authconfig.AuthenticationType;
import com.brimera.prism.dto.authconfig.DirectoryConfigDTO;
import com.brimera.prism.dto.authconfig.DirectoryRoleMappingDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.Directory;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.AuthConfig.RoleMapping;

import java.util.ArrayList;

import lombok.Setter;

/**
 * Base of the commands on the authentication configuration, which the cluster configuration
 * holds: the auth types, the client-auth flag, and the directories with their role mappings.
 */
public abstract class AuthConfigCommand<P, R> extends AbstractCommand<P, R> {

  /** A change to the stored authentication configuration; it may refuse by throwing. */
  protected interface Change {
    void apply(AuthConfig.Builder authConfig) throws CommandException;
  }

  @Setter
  protected ZeusConfigurationImpl zeusConfiguration;

  /** Runs the command and returns its result, typed for the callers that use it as it is. */
  @Override
  @SuppressWarnings("unchecked")
  public R execute() throws CommandException {
    return (R) super.execute();
  }

  /** The stored authentication configuration. */
  public static AuthConfig read(ZeusConfigurationImpl zeusConfiguration) throws CommandException {
    try {
      return zeusConfiguration.get().getAuthConfig();
    } catch (Exception e) {
      throw new CommandException("Failed to read the cluster configuration: " + e.getMessage(), e);
    }
  }

  protected AuthConfig read() throws CommandException {
    return read(zeusConfiguration);
  }

  /** Applies change to the stored authentication configuration; returns it as stored. */
  protected AuthConfig modify(Change change) throws CommandException {
    return zeusConfiguration.modify(config -> change.apply(config.getAuthConfigBuilder()))
        .getAuthConfig();
  }

  /** The index of the directory named name, -1 when there is none. */
  protected static int indexOf(AuthConfig.Builder config, String name) {
    for (int i = 0; i < config.getDirectoryListCount(); i++) {
      if (config.getDirectoryList(i).getName().equals(name)) {
        return i;
      }
    }
    return -1;
  }

  /** The directory named name. */
  protected static Directory.Builder directory(AuthConfig.Builder config, String name)
      throws ValidationException {
    int index = indexOf(config, name);
    if (index < 0) {
      throw new ValidationException("No directory service with name " + name);
    }
    return config.getDirectoryListBuilder(index);
  }

  /** The index of the directory's mapping of role for entityType, -1 when there is none. */
  protected static int indexOf(Directory.Builder directory, String role,
      DirectoryRoleMappingDTO.DirEntityType entityType) {
    for (int i = 0; i < directory.getRoleMappingListCount(); i++) {
      RoleMapping mapping = directory.getRoleMappingList(i);
      if (mapping.getRole().equals(role) && mapping.getEntityType().equals(String.valueOf(entityType))) {
        return i;
      }
    }
    return -1;
  }

  protected static AuthConfigDTO toDTO(AuthConfig config) {
    AuthConfigDTO dto = new AuthConfigDTO();
    dto.setAuthTypeList(config.getAuthTypeListList().stream().map(AuthenticationType::valueOf)
        .collect(toCollection(ArrayList::new)));
    dto.setDirectoryList(config.getDirectoryListList().stream().map(AuthConfigCommand::toDTO)
        .collect(toCollection(ArrayList::new)));
    dto.setEnableClientAuth(config.hasEnableClientAuth() ? config.getEnableClientAuth() : null);
    return dto;
  }

  protected static DirectoryConfigDTO toDTO(Directory directory) {
    DirectoryConfigDTO dto = new DirectoryConfigDTO();
    dto.setName(directory.getName());
    dto.setDirectoryUrl(directory.getDirectoryUrl());
    dto.setDomain(directory.getDomain());
    if (directory.hasDirectoryType()) {
      dto.setDirectoryType(DirectoryConfigDTO.DirType.valueOf(directory.getDirectoryType()));
    }
    if (directory.hasConnectionType()) {
      dto.setConnectionType(DirectoryConfigDTO.ConnType.valueOf(directory.getConnectionType()));
    }
    return dto;
  }

  protected static DirectoryRoleMappingDTO toDTO(String directoryName, RoleMapping mapping) {
    DirectoryRoleMappingDTO dto = new DirectoryRoleMappingDTO();
    dto.setDirectoryName(directoryName);
    dto.setRole(mapping.getRole());
    dto.setEntityType(DirectoryRoleMappingDTO.DirEntityType.valueOf(mapping.getEntityType()));
    dto.setEntityValues(new ArrayList<>(mapping.getEntityValuesList()));
    return dto;
  }
}
