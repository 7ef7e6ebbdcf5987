package com.brimera.prism.commands.keys;

import com.brimera.util.base.CommandException;

/**
 * Removes the key of the given name from prism's key store.
 */
public class DeleteKey extends KeyCommand<String, Boolean> {

  @Override
  protected Boolean doExecute() throws CommandException {
    if (getParameter() == null || !znodeRecords.delete(KEYS_ZNODE, getParameter())) {
      throw new CommandException("There is no key named " + getParameter());
    }
    return true;
  }
}
