/*
 * Reads the cluster configuration once and builds a DTO per vzone. Each DTO gets the vzone's vdisk
 * names and its hosts, found by scanning every node for a matching vzone name. The filter's
 * predicate is applied to each finished DTO, so every vzone is built before the names are
 * filtered.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VZoneDTO;
import com.brimera.prism.dto.appliance.configuration.VZoneListFilterDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VZone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.Predicate;

/**
 * The vzones of the cluster configuration, all or those named, each with its hosts (ids and
 * names) and vdisks.
 */
public class GetVZones extends VZoneCommand<VZoneListFilterDTO, List<VZoneDTO>> {

  public void init(Collection<String> vzoneNames) {
    VZoneListFilterDTO filter = new VZoneListFilterDTO();
    filter.setVzoneNames(vzoneNames);
    setParameter(filter);
  }

  @Override
  protected List<VZoneDTO> doExecute() throws CommandException {
    ConfigurationProto config = config();
    Predicate wanted = getParameter().createPredicate();
    List<VZoneDTO> vzones = new ArrayList<>();
    for (VZone vzone : config.getVzoneListList()) {
      VZoneDTO dto = new VZoneDTO();
      dto.setName(vzone.getVzoneName());
      // The names are copied into a mutable list because proto lists cannot be modified.
      dto.setVdiskNames(new ArrayList<>(vzone.getVdiskNameList()));
      dto.setNodeIds(new ArrayList<>());
      dto.setNodeNames(new ArrayList<>());
      for (Node node : config.getNodeListList()) {
        if (node.getVzoneName().equals(vzone.getVzoneName())) {
          // Host ids are service VM ids as strings, the same form HardwareCommand.node matches
          // hosts by. A node whose vzone name matches no vzone lands in none.
          dto.getNodeIds().add(String.valueOf(node.getServiceVmId()));
          dto.getNodeNames().add(node.getNodeName());
        }
      }
      if (wanted.evaluate(dto)) {
        vzones.add(dto);
      }
    }
    return vzones;
  }
}
