/*
 * Subclasses implement doExecute against the three stores below: incoming DTOs go through toProto,
 * which refuses a null DTO with a ValidationException and leaves each null field unset, and stored
 * records come back through toDto, which turns each unset optional field into null. The stores are
 * set from outside and dereferenced without checks, so each store a subclass uses must be set
 * before it runs. localConfiguration and localDetails describe this cluster for registering at
 * another prism, and nowUsecs supplies the microsecond timestamps that the records carry.
 */
package com.brimera.prism.commands.multicluster;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterDataState;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterExternalDetails;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.ClusterExternalState;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto.Filter;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.multicluster.ClusterDataStateDTO;
import com.brimera.prism.dto.multicluster.ClusterExternalDetailsDTO;
import com.brimera.prism.dto.multicluster.ClusterExternalStateDTO;
import com.brimera.prism.dto.multicluster.FilterDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import lombok.Setter;

/**
 * Base of the multicluster commands: the stores of the registered clusters' records (set by
 * name), and the conversions between those records and their DTOs.
 */
public abstract class MulticlusterCommand<P, R> extends AbstractCommand<P, R> {

  /**
   * External state keyed by cluster uuid; AddClusterExternalState relies on create returning false
   * for an id already stored.
   */
  @Setter
  protected MulticlusterZkRepository<ClusterExternalState> clusterExternalStateRepositoryClient;

  /**
   * SaveClusterData reads this record with get, which fails for a cluster without one, so data can
   * only be saved after AddClusterExternalState has created it.
   */
  @Setter
  protected ClusterDataStateManagingZkImpl clusterDataStateRepositoryClient;

  /**
   * Among the shown commands, only DeleteClusterExternalState uses this store, to drop a cluster's
   * configuration.
   */
  @Setter
  protected MulticlusterZeusConfigurationManagingZkImpl zeusConfigurationRepositoryClient;

  /**
   * The uuid comes from the caller, not from the DTO; a null details object fails here through the
   * nested toProto.
   */
  static ClusterExternalState toProto(String clusterUuid, ClusterExternalStateDTO dto)
      throws ValidationException {
    if (dto == null) {
      throw new ValidationException("The cluster's state is missing");
    }
    ClusterExternalState.Builder state = ClusterExternalState.newBuilder()
        .setClusterUuid(clusterUuid).setClusterTimestampUsecs(dto.getClusterTimestampUsecs())
        .setClusterDetails(toProto(dto.getClusterDetails()));
    // A null filter collection is the same as no filters.
    if (dto.getFilters() != null) {
      for (FilterDTO filter : dto.getFilters()) {
        // A filter without an id gets one from makeFilterId, so every stored filter has an id.
        Filter.Builder proto = state.addFiltersBuilder().setFilterId(
            filter.getFilterId() != null ? filter.getFilterId() : filter.makeFilterId());
        if (filter.getEntityType() != null) {
          // Stored by enum name so that toDto can restore it with EntityType.valueOf.
          proto.setEntityType(filter.getEntityType().name());
        }
        if (filter.getEntityId() != null) {
          proto.setEntityId(filter.getEntityId());
        }
        if (filter.getStatName() != null) {
          proto.setStatName(filter.getStatName());
        }
        if (filter.getIntervalUsecs() != null) {
          proto.setIntervalUsecs(filter.getIntervalUsecs());
        }
      }
    }
    return state.build();
  }

  /**
   * Protobuf builder setters reject null, so each null field is skipped and stays unset, which
   * toDto reads back as null.
   */
  static ClusterExternalDetails toProto(ClusterExternalDetailsDTO dto)
      throws ValidationException {
    if (dto == null) {
      throw new ValidationException("The cluster's details are missing");
    }
    ClusterExternalDetails.Builder details = ClusterExternalDetails.newBuilder();
    if (dto.getClusterName() != null) {
      details.setClusterName(dto.getClusterName());
    }
    if (dto.getIpAddresses() != null) {
      details.addAllIpAddresses(dto.getIpAddresses());
    }
    if (dto.getMulticluster() != null) {
      details.setMulticluster(dto.getMulticluster());
    }
    if (dto.getUsername() != null) {
      details.setUsername(dto.getUsername());
    }
    if (dto.getPassword() != null) {
      details.setPassword(dto.getPassword());
    }
    return details.build();
  }

  /**
   * Filters always get a set, empty when the record has none; the LinkedHashSet keeps the record's
   * filter order.
   */
  static ClusterExternalStateDTO toDto(ClusterExternalState state) {
    ClusterExternalStateDTO dto = new ClusterExternalStateDTO();
    dto.setClusterUuid(state.getClusterUuid());
    dto.setClusterTimestampUsecs(state.getClusterTimestampUsecs());
    // Without details in the record, the DTO's details are left as the constructor made them.
    if (state.hasClusterDetails()) {
      dto.setClusterDetails(toDto(state.getClusterDetails()));
    }
    dto.setFilters(new LinkedHashSet<>());
    for (Filter filter : state.getFiltersList()) {
      FilterDTO filterDto = new FilterDTO();
      filterDto.setFilterId(filter.getFilterId());
      // valueOf throws IllegalArgumentException for a stored name that EntityType does not have.
      filterDto.setEntityType(filter.hasEntityType() ? EntityType.valueOf(filter.getEntityType())
          : null);
      filterDto.setEntityId(filter.hasEntityId() ? filter.getEntityId() : null);
      filterDto.setStatName(filter.hasStatName() ? filter.getStatName() : null);
      filterDto.setIntervalUsecs(filter.hasIntervalUsecs() ? filter.getIntervalUsecs() : null);
      dto.getFilters().add(filterDto);
    }
    return dto;
  }

  static ClusterExternalDetailsDTO toDto(ClusterExternalDetails details) {
    ClusterExternalDetailsDTO dto = new ClusterExternalDetailsDTO();
    dto.setClusterName(details.hasClusterName() ? details.getClusterName() : null);
    // Copied into an ArrayList because protobuf's repeated-field lists cannot be changed.
    dto.setIpAddresses(new ArrayList<>(details.getIpAddressesList()));
    dto.setMulticluster(details.hasMulticluster() ? details.getMulticluster() : null);
    dto.setUsername(details.hasUsername() ? details.getUsername() : null);
    dto.setPassword(details.hasPassword() ? details.getPassword() : null);
    return dto;
  }

  /**
   * All fields are copied without has-checks, so unset ones come out as 0 or false instead of
   * null.
   */
  static ClusterDataStateDTO toDto(ClusterDataState state) {
    ClusterDataStateDTO dto = new ClusterDataStateDTO();
    dto.setClusterUuid(state.getClusterUuid());
    dto.setClusterRegisterTimeUsecs(state.getClusterRegisterTimeUsecs());
    dto.setLastArithmosDataTransferredUsecs(state.getLastArithmosDataTransferredUsecs());
    dto.setLastAlertsDataTransferredUsecs(state.getLastAlertsDataTransferredUsecs());
    dto.setFirstUnavailableTimeUsecs(state.getFirstUnavailableTimeUsecs());
    dto.setClusterAvailable(state.getClusterAvailable());
    dto.setClusterDataAvailable(state.getClusterDataAvailable());
    return dto;
  }

  /** This cluster as another cluster reaches it: its name and its nodes' addresses. */
  static ClusterExternalDetailsDTO localDetails(ConfigurationProto config) {
    ClusterExternalDetailsDTO dto = new ClusterExternalDetailsDTO();
    dto.setClusterName(config.getClusterName());
    dto.setIpAddresses(new ArrayList<>());
    for (ConfigurationProto.Node node : config.getNodeListList()) {
      if (!dto.getIpAddresses().contains(node.getServiceVmExternalIp())) {
        dto.getIpAddresses().add(node.getServiceVmExternalIp());
      }
    }
    // True when the multicluster bit is among the cluster's function bits, whatever other bits are
    // set.
    dto.setMulticluster((config.getClusterFunctions()
        & ConfigurationProto.ClusterFunctions.kMulticluster_VALUE) != 0);
    return dto;
  }

  static ConfigurationProto localConfiguration(ZeusConfigurationImpl zeusConfiguration)
      throws CommandException {
    // Any failure of the read, checked or not, becomes a CommandException that keeps the cause.
    try {
      return zeusConfiguration.get();
    } catch (Exception e) {
      throw new CommandException("Failed to read the cluster configuration: " + e.getMessage(), e);
    }
  }

  static long nowUsecs() {
    // Microseconds from a millisecond clock, so the last three digits are always zero: 1,234 ms
    // gives 1,234,000.
    return System.currentTimeMillis() * 1000;
  }
}
