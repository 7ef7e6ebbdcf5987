/*
 * Lists, adds, updates and deletes the management servers of the configuration held by
 * zeusConfiguration, each by name. Reads go through ZeusCommand.read, each change goes through one
 * modify call, and ZeusCommand.find locates entries by name. save serves both add and update, its
 * flag telling find whether the name must exist or be new. Types are converted between the DTO
 * enum, HypervisorType and the stored Zeus type by constant name.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.validation.EntityNameValidator;
import com.brimera.prism.commands.validation.ValidationResult;
import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.prism.dto.appliance.configuration.ManagementServerDTO;
import com.brimera.prism.dto.appliance.configuration.ManagementServerListFilterDTO;
import com.brimera.prism.dto.appliance.configuration.ManagementServerTypeDTO;
import com.brimera.prism.dto.appliance.configuration.ManagementServerTypeDTO.ManagementServerType;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.enums.HypervisorType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.ManagementServer;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

import org.apache.commons.collections.CollectionUtils;

/**
 * The management servers of the cluster configuration: the types there are, and the servers
 * registered, listed, added, changed and removed by name. Passwords are stored, never returned.
 */
public class CRUDManagementServer {

  /**
   * Label used in find's messages.
   */
  private static final String WHAT = "Management server";

  /**
   * Must be set before any method that reads or changes the configuration.
   */
  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  public List<ManagementServerTypeDTO> getManagementServerTypes() {
    List<ManagementServerTypeDTO> types = new ArrayList<>();
    // Lists every constant of the enum, whether supported or not.
    for (ManagementServerType type : ManagementServerType.values()) {
      types.add(new ManagementServerTypeDTO(type));
    }
    return types;
  }

  public List<ManagementServerDTO> getManagementServers(ManagementServerListFilterDTO filter)
      throws CommandException {
    List<ManagementServerDTO> servers = new ArrayList<>();
    for (ManagementServer server
        : ZeusCommand.read(zeusConfiguration).getManagementServerListList()) {
      ManagementServerDTO dto = new ManagementServerDTO();
      dto.setName(server.getName());
      dto.setIpAddress(server.getIpAddress());
      // Goes from the stored Zeus type to HypervisorType and then to the DTO enum by name; a
      // HypervisorType constant with no ManagementServerType of the same name makes valueOf throw
      // IllegalArgumentException.
      dto.setType(ManagementServerType.valueOf(
          HypervisorType.Enum.fromZeusType(server.getManagementServerType()).name()));
      dto.setUsername(server.hasUsername() ? server.getUsername() : null);
      servers.add(dto);
    }
    // Removes, in place, the servers that the filter's predicate rejects.
    CollectionUtils.filter(servers, filter.createPredicate());
    return servers;
  }

  public boolean addManagementServer(ManagementServerDTO server) throws CommandException {
    return save(server, false);
  }

  /**
   * Replaces the server's address, type and credentials; a username or password not given stays.
   */
  public boolean updateManagementServer(ManagementServerDTO server) throws CommandException {
    return save(server, true);
  }

  public boolean deleteManagementServer(String name) throws CommandException {
    // find with true throws for an unknown name; otherwise the entry at that index is removed.
    zeusConfiguration.modify(config -> config.removeManagementServerList(ZeusCommand.find(
        config.getManagementServerListList(), ManagementServer::getName, name, WHAT, true)));
    return true;
  }

  private boolean save(ManagementServerDTO dto, boolean update) throws CommandException {
    // All checks run before the configuration is touched, so a bad DTO changes nothing.
    ValidationResult name = new EntityNameValidator()
        .validate(dto.getName(), EntityType.MANAGEMENT_SERVER);
    if (!name.getValidationStatus()) {
      throw new ValidationException(name.getResultString());
    }
    if (dto.getType() == null || !dto.getType().isSupported()) {
      throw new ValidationException("Unsupported management server type " + dto.getType());
    }
    // The address passes as either an IP address or a fully qualified domain name.
    if (!ValidationUtils.isValidIpAddress(dto.getIpAddress())
        && !ValidationUtils.isFqdnString(dto.getIpAddress())) {
      throw new ValidationException(
          String.format("The address '%s' is not a valid address", dto.getIpAddress()));
    }
    ManagementServer.Builder server = ManagementServer.newBuilder().setName(dto.getName())
        .setIpAddress(dto.getIpAddress())
        .setManagementServerType(HypervisorType.Enum.valueOf(dto.getType().name()).toZeusType());
    if (dto.getUsername() != null) {
      server.setUsername(dto.getUsername());
    }
    if (dto.getPassword() != null) {
      server.setPassword(dto.getPassword());
    }
    zeusConfiguration.modify(config -> {
      int index = ZeusCommand.find(config.getManagementServerListList(),
          ManagementServer::getName, dto.getName(), WHAT, update);
      if (update) {
        // mergeFrom overwrites the fields set above and keeps the stored username and password
        // when the DTO gives none.
        config.getManagementServerListBuilder(index).mergeFrom(server.build());
      } else {
        config.addManagementServerList(server);
      }
    });
    return true;
  }
}
