/*
 * Builds one pending-actions DTO for each protection domain cerebro returns for the name list,
 * reading everything from that single query. Entities of consistency groups flagged to remove are
 * split into VM names and NFS file paths, and pending replications are grouped by remote site. A
 * cerebro RPC error becomes a command failure, and the DTOs built so far are discarded.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto;
import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto.Entity;
import com.brimera.cerebro.master.OuterProtectionDomainActionsProto.ProtectionDomainActionsProto.Replication;
import com.brimera.prism.dto.dr.PdPendingActionsDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The work waiting in each protection domain named (in all when none are): its replications by
 * remote site, and, in a domain marked for removal, the VMs and NFS files still to be removed.
 */
public class GetPendingActions extends DrCommand<List<String>, List<PdPendingActionsDTO>> {

  @Override
  protected List<PdPendingActionsDTO> doExecute() throws CommandException {
    List<PdPendingActionsDTO> actions = new ArrayList<>();
    try {
      for (Map.Entry<String, QueryProtectionDomainRet> pd
          : cerebroService.getProtectionDomains(getParameter()).entrySet()) {
        PdPendingActionsDTO dto = new PdPendingActionsDTO();
        dto.setProtectionDomainName(pd.getKey());
        dto.setMarkedForRemoval(pd.getValue().getMarkedForRemoval());
        List<String> vms = new ArrayList<>();
        List<String> files = new ArrayList<>();
        for (ConsistencyGroupProto group : pd.getValue().getConsistencyGroupList()) {
          // Only groups flagged toRemove contribute; any other group iterates an empty list. An
          // entity with a VM name counts as a VM, and any other entity counts as an NFS file,
          // taken by its path.
          for (Entity entity : group.getToRemove() ? group.getEntityList() : List.<Entity>of()) {
            (entity.hasVmName() ? vms : files)
                .add(entity.hasVmName() ? entity.getVmName() : entity.getNfsFilePath());
          }
        }
        dto.setToBeRemovedVms(vms);
        dto.setToBeRemovedNfsFiles(files);
        // The LinkedHashMap keeps sites in the order of their first replication, so replications
        // (A,s1), (B,s2), (A,s3) give A:[s1,s3] and then B:[s2].
        Map<String, PdPendingActionsDTO.PendingReplication> bySite = new LinkedHashMap<>();
        for (Replication replication
            : pd.getValue().getPendingActions().getReplicationList()) {
          bySite.computeIfAbsent(replication.getRemoteName(), site -> {
            PdPendingActionsDTO.PendingReplication pending =
                new PdPendingActionsDTO.PendingReplication();
            pending.setRemoteSite(site);
            pending.setSnapshotIds(new ArrayList<>());
            return pending;
          }).getSnapshotIds().add(replication.getSnapshotId());
        }
        dto.setPendingReplications(new ArrayList<>(bySite.values()));
        // True when anything is to be removed or any replication waits; being marked for removal
        // does not count on its own.
        dto.setHasPendingActions(!vms.isEmpty() || !files.isEmpty() || !bySite.isEmpty());
        actions.add(dto);
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return actions;
  }
}
