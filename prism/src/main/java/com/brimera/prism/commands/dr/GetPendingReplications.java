/*
 * Walks the pending replications of each protection domain cerebro returns for the filter's names.
 * It keeps those the filter's predicate accepts for the pair of domain name and replication, and
 * attaches the matching local snapshot. Snapshots are fetched from cerebro lazily, per domain, and
 * only once a replication passes the filter. All snapshot DTOs share one timestamp taken before
 * the loop.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.master.OuterProtectionDomainActionsProto.ProtectionDomainActionsProto.Replication;
import com.brimera.prism.dto.dr.PendingReplicationDTO;
import com.brimera.prism.dto.dr.PendingReplicationFilterDTO;
import com.brimera.prism.dto.dr.QuerySnapshotResult;
import com.brimera.prism.dto.dr.SnapshotDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The replications waiting for their snapshot to be taken, of the protection domains named (of all
 * when none are), to the remote sites named (to any when none are), with their snapshots.
 */
public class GetPendingReplications
    extends DrCommand<PendingReplicationFilterDTO, List<PendingReplicationDTO>> {

  /**
   * Wraps both name lists in one filter; doExecute reads it for the domain query and for its
   * predicate.
   */
  public void init(List<String> pdNames, List<String> remoteSiteNames) {
    PendingReplicationFilterDTO filter = new PendingReplicationFilterDTO();
    filter.setProtectionDomainNames(pdNames);
    filter.setRemoteSiteNames(remoteSiteNames);
    setParameter(filter);
  }

  @Override
  protected List<PendingReplicationDTO> doExecute() throws CommandException {
    Predicate<Map.Entry<String, Replication>> wanted = getParameter().createPredicate();
    List<PendingReplicationDTO> pending = new ArrayList<>();
    long nowUsecs = System.currentTimeMillis() * 1000L;
    try {
      for (Map.Entry<String, QueryProtectionDomainRet> pd : cerebroService
          .getProtectionDomains(getParameter().getProtectionDomainNames()).entrySet()) {
        Map<String, SnapshotDTO> snapshots = new HashMap<>();
        for (Replication replication : pd.getValue().getPendingActions().getReplicationList()) {
          if (!wanted.apply(Maps.immutableEntry(pd.getKey(), replication))) {
            continue;
          }
          // The map stays empty until the first wanted replication of this domain. A domain with
          // no local snapshots keeps it empty, so cerebro is queried again for each of its wanted
          // replications.
          if (snapshots.isEmpty()) {
            for (QuerySnapshotResult snapshot
                : cerebroService.querySnapshots(pd.getKey(), null, false, null)) {
              snapshots.put(snapshot.getControlBlock().getSnapshotId(),
                  toDto(snapshot, nowUsecs, false));
            }
          }
          PendingReplicationDTO dto = new PendingReplicationDTO();
          dto.setProtectionDomainName(pd.getKey());
          dto.setRemoteSiteName(replication.getRemoteName());
          // Null when the replication's snapshot id is not among this domain's local snapshots.
          dto.setSnapshot(snapshots.get(replication.getSnapshotId()));
          pending.add(dto);
        }
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return pending;
  }
}
