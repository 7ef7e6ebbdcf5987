package com.brimera.prism.commands.upgrade;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;

/**
 * Deletes a software bundle: stops its download if one runs, removes its file and its catalogue
 * entry; false when there was no such bundle.
 */
public class DeleteSoftware extends SoftwareCommand<PrimitiveDTO<Boolean>> {

  public DeleteSoftware(SoftwareStore store) {
    super(store);
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    DownloadSoftware.stop(getParameter());
    return PrimitiveDTO.wrap(store.remove(getParameter().getSoftwareType(), getParameter().getName()));
  }
}
