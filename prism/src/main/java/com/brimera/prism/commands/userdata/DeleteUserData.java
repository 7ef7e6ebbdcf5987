/*
 * Deletes one stored entry, from the caller's own or the system data, and returns true; a null key
 * or a delete reporting false throws not-found.
 */
package com.brimera.prism.commands.userdata;

import com.brimera.util.base.CommandException;

/**
 * Removes the data stored under the given key.
 */
public class DeleteUserData extends UserDataCommand<String, Boolean> {

  @Override
  protected Boolean doExecute() throws CommandException {
    if (getParameter() == null || !znodeRecords.delete(parent(), getParameter())) {
      throw notFound(what(getParameter()));
    }
    return true;
  }
}
