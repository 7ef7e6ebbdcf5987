package com.brimera.prism.commands.dr;

import com.brimera.cerebro.master.OuterConsistencyGroupProto.ConsistencyGroupProto;
import com.brimera.cerebro.master.OuterSnapshotControlBlockProto.SnapshotControlBlockProto;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.common.GetRequestParams;
import com.brimera.prism.dto.dr.QuerySnapshotResult;
import com.brimera.prism.dto.dr.SnapshotDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the local snapshots of one protection domain (of all when none is named), or with remote
 * the copies held on remote sites (on one site when it is named), as the request params filter,
 * sort and limit them. fullDetails adds each snapshot's consistency groups, VMs and NFS files.
 */
public class GetPdSnapshots
    extends DrCommand<GetRequestParams<SnapshotDTO>, EntityCollection<SnapshotDTO>> {

  private String pdName;
  private String remoteSiteName;
  private boolean remote;
  private boolean fullDetails;

  public void init(String pdName, String remoteSiteName, GetRequestParams<SnapshotDTO> params,
                   boolean remote, boolean fullDetails) {
    setParameter(params);
    this.pdName = pdName;
    this.remoteSiteName = remoteSiteName;
    this.remote = remote;
    this.fullDetails = fullDetails;
  }

  @Override
  protected EntityCollection<SnapshotDTO> doExecute() throws CommandException {
    List<SnapshotDTO> snapshots = new ArrayList<>();
    long nowUsecs = System.currentTimeMillis() * 1000L;
    try {
      for (QuerySnapshotResult result
          : cerebroService.querySnapshots(pdName, null, remote, remoteSiteName)) {
        snapshots.add(toDto(result, nowUsecs));
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return getParameter().select(snapshots);
  }

  private SnapshotDTO toDto(QuerySnapshotResult result, long nowUsecs) {
    SnapshotControlBlockProto block = result.getControlBlock();
    SnapshotDTO snapshot = new SnapshotDTO();
    snapshot.setProtectionDomainName(result.getProtectionDomainName());
    snapshot.setSnapshotId(block.getSnapshotId());
    snapshot.setSnapshotCreateTimeUsecs(block.getCreateTimeUsecs());
    snapshot.setSnapshotExpiryTimeUsecs(
        block.hasExpiryTimeUsecs() ? block.getExpiryTimeUsecs() : null);
    snapshot.setOobScheduleIds(block.getOobScheduleIdList());
    snapshot.setState(block.getCreateTimeUsecs() > nowUsecs ? SnapshotDTO.State.SCHEDULED
        : !block.hasExpiryTimeUsecs() ? SnapshotDTO.State.RETAIN_FOREVER
        : block.getExpiryTimeUsecs() <= nowUsecs ? SnapshotDTO.State.EXPIRED
        : SnapshotDTO.State.AVAILABLE);
    snapshot.setLocatedRemoteSiteName(
        block.hasLocatedRemoteName() ? block.getLocatedRemoteName() : null);
    snapshot.setRemoteSiteNames(result.getRemoteSiteNames());
    if (fullDetails) {
      List<String> groups = new ArrayList<>();
      for (ConsistencyGroupProto group : result.getConsistencyGroups()) {
        groups.add(group.getName());
      }
      snapshot.setConsistencyGroups(groups);
      snapshot.setVms(vms(result.getEntityMap()));
      snapshot.setNfsFiles(nfsFiles(result.getEntityMap()));
    }
    return snapshot;
  }
}
