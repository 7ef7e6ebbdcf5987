package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.NodeServiceCommand;
import com.brimera.util.base.CommandException;

/**
 * Hands a caller's request to genesis, the manager of the cluster's services on each node, and
 * returns its reply as it is: to the genesis of this node, or, as a proxy, to that of the node at
 * the given address.
 */
public class ExecuteGenesisRestApi extends NodeServiceCommand<String, String> {

  private String nodeAddress;

  public ExecuteGenesisRestApi() {
    super("genesis", 2060);
  }

  public void init(boolean proxy, String ipv6, String payload) {
    nodeAddress = proxy ? ipv6 : null;
    setParameter(payload);
  }

  @Override
  protected String doExecute() throws CommandException {
    return post(nodeAddress(nodeAddress), getParameter());
  }
}
