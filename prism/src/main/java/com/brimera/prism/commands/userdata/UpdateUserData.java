package com.brimera.prism.commands.userdata;

import com.brimera.prism.dto.userdata.UserDataDTO;
import com.brimera.util.base.CommandException;

/**
 * Replaces the data stored under its key and returns it.
 */
public class UpdateUserData extends UserDataCommand<UserDataDTO, UserDataDTO> {

  @Override
  protected UserDataDTO doExecute() throws CommandException {
    UserDataDTO data = toStore(getParameter());
    if (!znodeRecords.replace(parent(), data.getKey(), data)) {
      throw notFound(what(data.getKey()));
    }
    return data;
  }
}
