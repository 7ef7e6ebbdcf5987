/*
 * Reads the cluster configuration once and builds one hardware layout DTO per node, in node list
 * order. Each node is joined to its rackable unit to add the block serial.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.NodeHardwareLayoutDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.RackableUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * The hardware layout of each node of the cluster configuration, with the node's serial and the
 * serial of the block (rackable unit) it sits in.
 */
public class GetNodeHardwareConfig extends HardwareCommand<Void, List<NodeHardwareLayoutDTO>> {

  @Override
  protected List<NodeHardwareLayoutDTO> doExecute() throws CommandException {
    ConfigurationProto config = config();
    List<NodeHardwareLayoutDTO> layouts = new ArrayList<>();
    for (Node node : config.getNodeListList()) {
      NodeHardwareLayoutDTO layout = new NodeHardwareLayoutDTO();
      // An unset node serial becomes null rather than the protobuf default, and the layout JSON is
      // treated the same way.
      layout.setNodeSerial(node.hasNodeSerial() ? node.getNodeSerial() : null);
      // The numeric service VM id is turned into its decimal string.
      layout.setServiceVMId(String.valueOf(node.getServiceVmId()));
      layout.setRackableUnitId(node.getRackableUnitId());
      // The first rackable unit with the node's unit id supplies the block serial; when no unit
      // matches, the serial is null.
      layout.setBlockSerial(config.getRackableUnitListList().stream()
          .filter(unit -> unit.getRackableUnitId() == node.getRackableUnitId())
          .map(RackableUnit::getRackableUnitSerial).findFirst().orElse(null));
      layout.setLayoutJSON(node.hasHardwareLayout() ? node.getHardwareLayout() : null);
      layouts.add(layout);
    }
    return layouts;
  }
}
