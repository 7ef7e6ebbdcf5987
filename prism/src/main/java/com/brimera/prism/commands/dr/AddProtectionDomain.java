/*
 * Creates a protection domain through cerebro and then reads it back, so the caller gets the
 * domain as cerebro stored it. The name must pass EntityNameValidator first; if it fails, a
 * ValidationException carrying the validator's message is thrown before any cerebro call. A
 * failure in the create or the read-back is wrapped by failure.
 */
package com.brimera.prism.commands.dr;

import com.brimera.prism.commands.validation.EntityNameValidator;
import com.brimera.prism.commands.validation.ValidationResult;
import com.brimera.prism.dto.base.EntityType;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Creates a protection domain and returns it as cerebro then holds it. A name already taken is
 * refused (EntityExistsException).
 */
public class AddProtectionDomain extends DrCommand<String, ProtectionDomainDTO> {

  public void init(String name) {
    setParameter(name);
  }

  @Override
  protected ProtectionDomainDTO doExecute() throws CommandException {
    String name = getParameter();
    ValidationResult valid =
        new EntityNameValidator().validate(name, EntityType.PROTECTION_DOMAIN);
    if (!valid.getValidationStatus()) {
      throw new ValidationException(valid.getResultString());
    }
    try {
      cerebroService.createProtectionDomain(name);
      // The read-back shares the catch with the create, so a domain that was created but cannot be
      // fetched still fails the command.
      return getProtectionDomain(name);
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
  }
}
