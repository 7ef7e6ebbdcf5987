package com.brimera.prism.commands.dr;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

/**
 * Copies a snapshot of a protection domain held on a remote site back to the domain here (one the
 * domain still holds here is refused).
 */
public class DownloadPdSnapshot extends DrCommand<String, PrimitiveDTO<Boolean>> {

  private String pdName;
  private String snapshotId;

  public void init(String remoteSiteName, String pdName, String snapshotId) {
    setParameter(remoteSiteName);
    this.pdName = pdName;
    this.snapshotId = snapshotId;
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    try {
      cerebroService.retrieveSnapshot(required(pdName, "protection domain name"),
          required(snapshotId, "snapshot id"), required(getParameter(), "remote site name"));
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return PrimitiveDTO.wrap(true);
  }
}
