package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.base.NodeStateInAppliance;
import com.brimera.prism.exception.ProgressMonitorException;
import com.brimera.prism.service.ClusterServices;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.Entity;
import com.brimera.progress_monitor.ProgressMonitorProto.ProgressInfoProto.Operation;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Node;

/**
 * Marks a host of the cluster configuration for removal, the data on its disks to be moved to
 * the other hosts'. Refused when it is marked already; while a node is being added to the cluster
 * (a node-add progress monitor that has not ended), unless told to ignore that; and when the disks
 * that stay have no room for the data on its disks, unless told to bypass that check.
 */
public class MarkHostForRemoval extends HardwareCommand<String, Boolean> {

  private boolean bypassSpaceChecks;
  private boolean ignoreAddInProgress;

  public void init(String id, boolean bypassSpaceChecks, boolean ignoreAddInProgress) {
    setParameter(id);
    this.bypassSpaceChecks = bypassSpaceChecks;
    this.ignoreAddInProgress = ignoreAddInProgress;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    String id = getParameter();
    return modify(config -> {
      Node.Builder node = node(config, id);
      if (NodeStateInAppliance.MARKED_FOR_REMOVAL.contains(
          NodeStateInAppliance.valueOf(node.getState()))) {
        throw new ValidationException("Host " + id + " is already marked for removal");
      }
      if (!ignoreAddInProgress && nodeAddInProgress()) {
        throw new ValidationException(
            "A node is being added to the cluster; remove host " + id + " once that is done");
      }
      if (!bypassSpaceChecks) {
        checkSpace(disk -> disk.getServiceVMId().equals(id));
      }
      node.setState(NodeStateInAppliance.MARKED_FOR_REMOVAL_BUT_NOT_DETACHABLE.name());
    });
  }

  private static boolean nodeAddInProgress() throws CommandException {
    try {
      return ClusterServices.getProgressMonitorService()
          .getProgressMonitors(Operation.kAdd, Entity.kNode, null).stream()
          .anyMatch(monitor -> !monitor.hasEndTimeUsecs());
    } catch (ProgressMonitorException e) {
      throw new CommandException("Failed to read the progress monitors: " + e.getMessage(), e);
    }
  }
}
