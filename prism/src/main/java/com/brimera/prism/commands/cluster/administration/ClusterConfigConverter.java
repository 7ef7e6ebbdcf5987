/*
 * Static helpers that copy settings from the cluster configuration protobuf into the cluster DTOs.
 * Repeated fields are copied into new ArrayLists, and each rackable unit is joined with the nodes
 * that carry its id. Fault-tolerance state and SMTP server are converted by their own helpers.
 * complement writes onto a DTO the caller already made, overwriting each field it sets.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.about.About;
import com.brimera.prism.commands.appliance.configuration.GetSmtpServer;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
import com.brimera.prism.dto.appliance.configuration.ClusterRedundancyStateDTO;
import com.brimera.prism.dto.appliance.configuration.RackableUnitDTO;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.FaultToleranceState;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.RackableUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The cluster's own settings as the cluster configuration holds them, turned into their DTOs.
 */
public final class ClusterConfigConverter {

  /**
   * Private, so this holder of static methods is never instantiated.
   */
  private ClusterConfigConverter() {
  }

  /** Fills in the settings of this cluster that only its configuration holds. */
  public static void complement(ClusterDTO cluster, ConfigurationProto config) {
    cluster.setGlobalNfsWhiteList(new ArrayList<>(config.getGlobalNfsWhiteListList()));
    cluster.setNameServers(new ArrayList<>(config.getNameServersList()));
    cluster.setNtpServers(new ArrayList<>(config.getNtpServersList()));
    // rackableUnit scans the whole node list once for each unit, so building this list costs units
    // times nodes.
    cluster.setRackableUnits(config.getRackableUnitListList().stream()
        .map(unit -> rackableUnit(config, unit)).collect(Collectors.toList()));
    // One serial per block that holds nodes of the cluster.
    cluster.setBlockSerials(cluster.getRackableUnits().stream()
        .filter(unit -> !unit.getNodes().isEmpty()).map(RackableUnitDTO::getSerial)
        .collect(Collectors.toList()));
    // The version is the About.VERSION constant, not a value read from the configuration.
    cluster.setVersion(About.VERSION);
    cluster.setPublicKeys(config.getPublicKeyListList().stream().map(key -> {
      ClusterDTO.PublicKeyDTO dto = new ClusterDTO.PublicKeyDTO();
      dto.setName(key.getName());
      dto.setKey(key.getKey());
      return dto;
    }).collect(Collectors.toList()));
    cluster.setEnableLockDown(config.getEnableLockDown());
    // Password login is always reported as the opposite of the lockdown flag, so the two DTO
    // fields are never equal.
    cluster.setEnablePasswordRemoteLoginToCluster(!config.getEnableLockDown());
    cluster.setClusterRedundancyState(redundancyState(config.getFaultToleranceState()));
    cluster.setSmtpServer(GetSmtpServer.toDto(config));
  }

  /** A rackable unit with the nodes it holds and their positions in it. */
  public static RackableUnitDTO rackableUnit(ConfigurationProto config, RackableUnit unit) {
    RackableUnitDTO dto = new RackableUnitDTO();
    dto.setId(unit.getRackableUnitId());
    // Unset optional fields become null in the DTO instead of protobuf defaults such as an empty
    // string.
    dto.setModel(unit.hasRackableUnitModel() ? unit.getRackableUnitModel() : null);
    dto.setSerial(unit.hasRackableUnitSerial() ? unit.getRackableUnitSerial() : null);
    dto.setLocation(unit.hasLocation() ? unit.getLocation() : null);
    List<Long> nodes = new ArrayList<>();
    List<String> positions = new ArrayList<>();
    // nodes and positions grow together, so positions[i] belongs to nodes[i], and a node with no
    // rackable unit id appears under no unit. For example, nodes with unit ids 7, 7 and 9 give
    // unit 7 the service VM ids of the first two nodes.
    for (Node node : config.getNodeListList()) {
      if (node.hasRackableUnitId() && node.getRackableUnitId() == unit.getRackableUnitId()) {
        nodes.add(node.getServiceVmId());
        positions.add(node.getNodePosition());
      }
    }
    dto.setNodes(nodes);
    dto.setPositions(positions);
    return dto;
  }

  /**
   * Copies the current and desired redundancy factors unchanged and converts the protobuf status
   * through ClusterRedundancyStateDTO.translateRedundancyStatus.
   */
  public static ClusterRedundancyStateDTO redundancyState(FaultToleranceState state) {
    ClusterRedundancyStateDTO dto = new ClusterRedundancyStateDTO();
    dto.setCurrentRedundancyFactor(state.getCurrentRedundancyFactor());
    dto.setDesiredRedundancyFactor(state.getDesiredRedundancyFactor());
    dto.setRedundancyStatus(
        ClusterRedundancyStateDTO.translateRedundancyStatus(state.getRedundancyStatus()));
    return dto;
  }
}
