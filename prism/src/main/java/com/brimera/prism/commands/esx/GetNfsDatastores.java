/*
 * Walks each node that has a hypervisor address, asks its hypervisor for list_datastores, and
 * keeps each mount whose remote path starts with a configured container's name. Each kept mount is
 * joined with the container id and the node's ids. arithmos is then queried once per mount for the
 * VM names. Any failure from call or arithmos ends the whole listing with no partial result.
 * arithmosService must be set through its setter before execution.
 */
package com.brimera.prism.commands.esx;

import com.brimera.arithmos.ifc.ArithmosTypeProto.ArithmosEntityProto.Type;
import com.brimera.arithmos.ifc.ArithmosTypeProto.VM;
import com.brimera.prism.dto.esx.NfsDatastoreInfoDTO;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.prism.service.ArithmosServiceImpl;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Setter;

import org.codehaus.jackson.JsonNode;

/**
 * Lists the datastores that the hypervisors of the cluster's nodes mount from its containers, each
 * with its capacity and free space as the hypervisor sees them, and the VMs (from arithmos) that
 * run on that node with files in that container.
 */
public class GetNfsDatastores extends HypervisorCommand<Void, List<NfsDatastoreInfoDTO>> {

  @Setter
  private ArithmosServiceImpl arithmosService;

  @Override
  protected List<NfsDatastoreInfoDTO> doExecute() throws CommandException {
    ConfigurationProto config = config();
    List<NfsDatastoreInfoDTO> datastores = new ArrayList<>();
    for (Node node : config.getNodeListList()) {
      // Skipped because call refuses nodes without a hypervisor address.
      if (node.getHypervisorAddress().isEmpty()) {
        continue;
      }
      for (JsonNode mounted : call(node, "list_datastores")) {
        // The container is the first part of the mounted path.
        String name = mounted.get("remote_path").getTextValue().split("/")[1];
        // For remote_path "/ctr1/a" the split gives "", "ctr1", "a", so name is ctr1. Names match
        // exactly, with no to-remove filter, and a mount matching no container is skipped.
        Optional<Container> container = config.getContainerListList().stream()
            .filter(c -> c.getContainerName().equals(name)).findFirst();
        if (container.isEmpty()) {
          continue;
        }
        NfsDatastoreInfoDTO datastore = new NfsDatastoreInfoDTO();
        datastore.setContainerName(name);
        datastore.setContainerId(container.get().getContainerId());
        datastore.setHostId(node.getServiceVmId());
        datastore.setHostIpAddress(node.getHypervisorAddress());
        datastore.setDatastoreName(mounted.get("name").getTextValue());
        datastore.setCapacity(mounted.get("capacity").getLongValue());
        datastore.setFreeSpace(mounted.get("free_space").getLongValue());
        try {
          // The filter selects VMs on this service VM id whose container list includes the name,
          // for example "node_id==5;container_name_list==ctr1".
          datastore.setVmNames(arithmosService.<VM>getClusterEntities(null, Type.kVM,
              "node_id==" + node.getServiceVmId() + ";container_name_list==" + name, null)
              .getEntities().stream().map(VM::getVmName).collect(Collectors.toList()));
        } catch (ArithmosException e) {
          throw new CommandException("Failed to read the VMs: " + e.getMessage(), e);
        }
        datastores.add(datastore);
      }
    }
    return datastores;
  }
}
