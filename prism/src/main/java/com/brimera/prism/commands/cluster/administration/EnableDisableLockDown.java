package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Turns the cluster's lockdown on or off: under lockdown the nodes take no password logins, only
 * the cluster's public keys, so it needs at least one of them.
 */
public class EnableDisableLockDown extends ZeusCommand<Boolean, Boolean> {

  public void init(boolean enable) {
    setParameter(enable);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    boolean enable = getParameter();
    modify(config -> {
      if (enable && config.getPublicKeyListCount() == 0) {
        throw new ValidationException("Lockdown needs a public key: add one first");
      }
      config.setEnableLockDown(enable);
    });
    return true;
  }
}
