package com.brimera.prism.commands.userdata;

import com.brimera.prism.dto.userdata.UserDataDTO;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored data with the given key (all keys when null) and of the given type (all types when
 * null).
 */
public class GetUserData extends UserDataCommand<String, List<UserDataDTO>> {

  private UserDataDTO.DataType type;

  public void init(String key, UserDataDTO.DataType type, boolean system) {
    init(key, system);
    this.type = type;
  }

  @Override
  protected List<UserDataDTO> doExecute() throws CommandException {
    List<UserDataDTO> found = new ArrayList<>();
    if (getParameter() == null) {
      found.addAll(znodeRecords.list(parent(), UserDataDTO.class));
    } else {
      UserDataDTO data = znodeRecords.get(parent(), getParameter(), UserDataDTO.class);
      if (data != null) {
        found.add(data);
      }
    }
    found.removeIf(data -> type != null && type != data.getType());
    return found;
  }
}
