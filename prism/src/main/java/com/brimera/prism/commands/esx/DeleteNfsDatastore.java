/*
 * Checks that a datastore name is given, then sends unmount_nfs for it to each selected node's
 * hypervisor through the inherited call. It records one status per node, in the order nodes
 * returns them. Each status starts unsuccessful and is set true only when call returns; the reply
 * body is ignored.
 */
package com.brimera.prism.commands.esx;

import com.brimera.prism.dto.esx.DeleteNfsDatastoreRequestDTO;
import com.brimera.prism.dto.esx.DeleteNfsDatastoreStatusDTO;
import com.brimera.prism.dto.esx.DeleteNfsDatastoreStatusDTO.NodeSpecificDeleteStatus;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

import java.util.ArrayList;
import java.util.Map;

/**
 * Unmounts a datastore from the hypervisors of the given nodes (all when none is given). Each node
 * answers for itself.
 */
public class DeleteNfsDatastore
    extends HypervisorCommand<DeleteNfsDatastoreRequestDTO, DeleteNfsDatastoreStatusDTO> {

  @Override
  protected DeleteNfsDatastoreStatusDTO doExecute() throws CommandException {
    DeleteNfsDatastoreRequestDTO request = getParameter();
    // The name is not checked against any configured list here, unlike the container check on
    // creation.
    if (request.getDatastoreName() == null || request.getDatastoreName().isBlank()) {
      throw new ValidationException("No datastore name given");
    }
    DeleteNfsDatastoreStatusDTO result = new DeleteNfsDatastoreStatusDTO();
    result.setNodeSpecificStatus(new ArrayList<>());
    for (Map.Entry<Long, Node> node : nodes(config(), request.getNodeIds()).entrySet()) {
      NodeSpecificDeleteStatus status = new NodeSpecificDeleteStatus(node.getKey(), false);
      // An id with no matching node stays false with the UNKNOWN_NODE text, for example "No node
      // of the cluster has the id 7".
      if (node.getValue() == null) {
        status.setMessage(UNKNOWN_NODE + node.getKey());
      } else {
        try {
          call(node.getValue(), "unmount_nfs", "datastore", request.getDatastoreName());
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
