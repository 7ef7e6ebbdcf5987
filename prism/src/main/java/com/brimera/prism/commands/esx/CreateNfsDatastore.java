/*
 * Validates the request against the cluster configuration, builds one export path, then calls
 * mount_nfs on each selected node's hypervisor and collects a status per node. A failing or
 * unknown node does not stop the loop. It only records a message and leaves successful unset,
 * while the other nodes are still tried.
 */
package com.brimera.prism.commands.esx;

import com.brimera.prism.dto.esx.CreateNfsDatastoreRequestDTO;
import com.brimera.prism.dto.esx.CreateNfsDatastoreStatusDTO;
import com.brimera.prism.dto.esx.CreateNfsDatastoreStatusDTO.NodeSpecificCreateStatus;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Mounts a container (or a path under it, targetPath) over NFS as a datastore on the hypervisors of
 * the given nodes (all when none is given), each from its own node's service VM. Each node answers
 * for itself: the datastore's capacity and free space, or why it failed.
 */
public class CreateNfsDatastore
    extends HypervisorCommand<CreateNfsDatastoreRequestDTO, CreateNfsDatastoreStatusDTO> {

  @Override
  protected CreateNfsDatastoreStatusDTO doExecute() throws CommandException {
    CreateNfsDatastoreRequestDTO request = getParameter();
    ConfigurationProto config = config();
    // A container marked to be removed counts as unknown, so a request naming it is refused.
    if (config.getContainerListList().stream().noneMatch(container -> !container.getToRemove()
        && container.getContainerName().equals(request.getContainerName()))) {
      throw new ValidationException("Unknown container '" + request.getContainerName() + "'");
    } else if (request.getDatastoreName() == null || request.getDatastoreName().isBlank()) {
      throw new ValidationException("No datastore name given");
    }
    // Trailing slashes of targetPath are dropped and leading ones collapse to one. For container
    // ctr1, "a/b/" gives "/ctr1/a/b", "//x" gives "/ctr1/x", and an empty targetPath gives
    // "/ctr1".
    String path = "/" + request.getContainerName() + (request.getTargetPath() == null ? ""
        : ("/" + request.getTargetPath()).replaceAll("/+$", "").replaceAll("^/+", "/"));
    CreateNfsDatastoreStatusDTO result = new CreateNfsDatastoreStatusDTO();
    result.setNodeSpecificStatus(new ArrayList<>());
    for (Map.Entry<Long, Node> node : nodes(config, request.getNodeIds()).entrySet()) {
      NodeSpecificCreateStatus status = new NodeSpecificCreateStatus();
      status.setNodeId(node.getKey());
      Node host = node.getValue();
      // nodes maps a requested id that matches no node to null, and that id is reported here
      // instead of failing the request.
      if (host == null) {
        status.setMessage(UNKNOWN_NODE + node.getKey());
      } else {
        status.setNodeIpAddress(host.getHypervisorAddress());
        try {
          // The NFS server is the same node's service VM external ip.
          JsonNode datastore = call(host, "mount_nfs", "datastore", request.getDatastoreName(),
              "server", host.getServiceVmExternalIp(), "remote_path", path,
              "read_only", request.isReadOnly());
          status.setCapacity(datastore.get("capacity").getLongValue());
          status.setFreeSpace(datastore.get("free_space").getLongValue());
          status.setSuccessful(true);
        } catch (CommandException e) {
          status.setMessage(e.getMessage());
        }
      }
      result.getNodeSpecificStatus().add(status);
    }
    return result;
  }
}
