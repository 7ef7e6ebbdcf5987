package com.brimera.prism.commands.hades;

import com.brimera.util.base.CommandException;

/**
 * Hands a caller's request to hades and returns its reply as it is: to the hades of this node, or
 * of the node at the given address.
 */
public class ExecuteHadesRestApi extends HadesCommand<String, String> {

  private String cvmAddress;

  public void init(String payload, String cvmAddress) {
    this.cvmAddress = cvmAddress;
    setParameter(payload);
  }

  @Override
  protected String doExecute() throws CommandException {
    return post(nodeAddress(cvmAddress), getParameter());
  }
}
