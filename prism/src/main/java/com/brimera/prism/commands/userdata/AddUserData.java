package com.brimera.prism.commands.userdata;

import com.brimera.prism.dto.userdata.UserDataDTO;
import com.brimera.util.base.CommandException;

/**
 * Stores data under a key not taken yet and returns it.
 */
public class AddUserData extends UserDataCommand<UserDataDTO, UserDataDTO> {

  @Override
  protected UserDataDTO doExecute() throws CommandException {
    UserDataDTO data = toStore(getParameter());
    if (!znodeRecords.create(parent(), data.getKey(), data)) {
      throw new CommandException("There is already " + what(data.getKey()));
    }
    return data;
  }
}
