package com.brimera.prism.commands.dr;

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
        snapshots.add(toDto(result, nowUsecs, fullDetails));
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return getParameter().select(snapshots);
  }
}
