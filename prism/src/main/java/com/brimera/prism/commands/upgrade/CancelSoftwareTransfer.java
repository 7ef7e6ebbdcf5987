package com.brimera.prism.commands.upgrade;

import com.brimera.prism.dto.upgrade.SoftwareDTO;
import com.brimera.prism.dto.upgrade.SoftwareDTO.Status;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Cancels the download or upload of a software bundle that is in progress: the transfer stops and
 * what arrived is dropped with the catalogue entry. The result is the bundle as it was, with no
 * bytes and status NONE.
 */
public class CancelSoftwareTransfer extends SoftwareCommand<SoftwareDTO> {

  public CancelSoftwareTransfer(SoftwareStore store) {
    super(store);
  }

  @Override
  protected SoftwareDTO doExecute() throws CommandException {
    SoftwareDTO software = store.get(getParameter().getSoftwareType(), getParameter().getName());
    if (software == null
        || software.getStatus() != Status.INPROGRESS && software.getStatus() != Status.QUEUED) {
      throw new ValidationException(
          "No transfer of " + getParameter().getName() + " is in progress");
    }
    DownloadSoftware.stop(software);
    store.remove(software.getSoftwareType(), software.getName());
    software.setStatus(Status.NONE);
    software.setCurrentSizeInBytes(0);
    return software;
  }
}
