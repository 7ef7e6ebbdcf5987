package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Removes the cluster's public key of the given name. Under lockdown the last key stays, as
 * without it no one could log in to the nodes.
 */
public class DeletePublicKey extends ZeusCommand<String, Boolean> {

  public void init(String name) {
    setParameter(name);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    String name = getParameter();
    modify(config -> {
      int index = 0;
      while (index < config.getPublicKeyListCount()
          && !config.getPublicKeyList(index).getName().equals(name)) {
        index++;
      }
      if (index == config.getPublicKeyListCount()) {
        throw new ValidationException("No public key named '" + name + "'");
      }
      if (config.getEnableLockDown() && config.getPublicKeyListCount() == 1) {
        throw new ValidationException("The last public key can't be deleted under lockdown");
      }
      config.removePublicKeyList(index);
    });
    return true;
  }
}
