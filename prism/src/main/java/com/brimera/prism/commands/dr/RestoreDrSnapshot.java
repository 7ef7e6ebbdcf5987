/*
 * Looks up one snapshot of the domain by id and maps each requested VM name and NFS path to the
 * entity handle recorded in that snapshot's entity map. It then asks cerebro to restore exactly
 * those handles, with the request's replace flag and path prefix. init stores the domain name and
 * request for doExecute. Every name is resolved before the restore call, so one missing entity
 * aborts the whole request and nothing is restored.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.OuterCerebroEntityHandleProto.CerebroEntityHandleProto;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.base.EntityPdMap;
import com.brimera.prism.dto.dr.QuerySnapshotResult;
import com.brimera.prism.dto.dr.RestoreEntitiesRequestDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.exception.dr.CerebroRpcException.RestoreFromSnapshotException;
import com.brimera.util.base.CommandException;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Restores VMs and NFS files, named as the snapshot holds them, from a local snapshot of a
 * protection domain: in place with replace, else under the request's path prefix. A failure is a
 * RestoreFromSnapshotException.
 */
public class RestoreDrSnapshot extends DrCommand<RestoreEntitiesRequestDTO, PrimitiveDTO<Boolean>> {

  private String pdName;

  public void init(String pdName, RestoreEntitiesRequestDTO request) {
    setParameter(request);
    this.pdName = pdName;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    RestoreEntitiesRequestDTO request = getParameter();
    required(pdName, "protection domain name");
    String snapshotId = required(request.getSnapshotId(), "snapshot id");
    try {
      // Asks for this one id; only the first result is read below.
      List<QuerySnapshotResult> snapshots = cerebroService.querySnapshots(pdName,
          Collections.singletonList(snapshotId), false, null);
      // An empty result means the id is unknown in this domain, and this is raised before any
      // handle is built.
      if (snapshots.isEmpty()) {
        throw new RestoreFromSnapshotException(String.format(
            "Snapshot %s of protection domain %s does not exist", snapshotId, pdName));
      }
      EntityPdMap entities = snapshots.get(0).getEntityMap();
      List<CerebroEntityHandleProto> handles = new ArrayList<>();
      // Handles keep request order, with all VMs before the NFS files.
      for (String vmName : orEmpty(request.getVmNames())) {
        handles.add(inSnapshot(entities.getVmHandle(vmName), "VM " + vmName, snapshotId));
      }
      for (String path : orEmpty(request.getNfsFiles())) {
        handles.add(inSnapshot(entities.getNfsFileHandle(path), "NFS file " + path, snapshotId));
      }
      cerebroService.restoreEntities(pdName, snapshotId, handles, request.isReplace(),
          request.getPathPrefix());
    } catch (RestoreFromSnapshotException e) {
      throw failure(e);
    } catch (CerebroRpcException e) {
      throw failure(new RestoreFromSnapshotException(e.getMessage()));
    }
    return PrimitiveDTO.wrap(true);
  }

  /**
   * Unwraps a Guava Optional handle, or fails naming the entity; for example, VM web1 absent from
   * snapshot 42 gives "VM web1 is not in snapshot 42".
   */
  private static CerebroEntityHandleProto inSnapshot(Optional<CerebroEntityHandleProto> handle,
      String entity, String snapshotId) throws RestoreFromSnapshotException {
    if (!handle.isPresent()) {
      throw new RestoreFromSnapshotException(
          String.format("%s is not in snapshot %s", entity, snapshotId));
    }
    return handle.get();
  }
}
