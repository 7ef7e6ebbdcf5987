/*
 * Adds a remote site by converting the DTO to cerebro's RemoteSite, checking the converted remote
 * name with EntityNameValidator, sending the site, then fetching it by that same name and
 * converting it back. An invalid name stops with a ValidationException before cerebro is called.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoteSite;
import com.brimera.prism.commands.validation.EntityNameValidator;
import com.brimera.prism.commands.validation.ValidationResult;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Adds a remote site and returns it as cerebro then holds it. A name already taken is refused
 * (EntityExistsException).
 */
public class AddRemoteSite extends RemoteSiteCommand<RemoteSiteDTO> {

  @Override
  protected RemoteSiteDTO doExecute() throws CommandException {
    RemoteSite site = toProto(getParameter());
    ValidationResult valid =
        new EntityNameValidator().validate(site.getRemoteName(), EntityType.REMOTE_SITE);
    if (!valid.getValidationStatus()) {
      throw new ValidationException(valid.getResultString());
    }
    try {
      cerebroService.addRemoteSite(site);
      // The site is fetched again rather than echoing the input, so the result shows what cerebro
      // holds.
      return toDto(cerebroService.getRemoteSite(site.getRemoteName()));
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
  }
}
