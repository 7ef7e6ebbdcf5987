/*
 * Sends the domain name and state string unchanged to cerebro's setSraState. An RPC error becomes
 * a command failure, and otherwise the command returns true. init supplies both values.
 */
package com.brimera.prism.commands.dr;

import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

/**
 * Sets the SRA state, a free-form string, of a protection domain.
 */
public class UpdateSRAState extends DrCommand<String, Boolean> {

  private String state;

  public void init(String pdName, String state) {
    setParameter(pdName);
    this.state = state;
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    try {
      cerebroService.setSraState(required(getParameter(), "protection domain name"),
          required(state, "SRA state"));
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return true;
  }
}
