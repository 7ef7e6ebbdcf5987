package com.brimera.prism.commands.dr;

import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

/**
 * The SRA state of a protection domain, a free-form string (empty until one is set).
 */
public class GetSRAState extends DrCommand<String, String> {

  public void init(String pdName) {
    setParameter(pdName);
  }

  @Override
  protected String doExecute() throws CommandException {
    try {
      return cerebroService.getProtectionDomain(required(getParameter(), "protection domain name"))
          .getSraState();
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
  }
}
