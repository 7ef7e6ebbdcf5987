package com.brimera.prism.commands.userdata;

import com.brimera.prism.adapter.service.ZnodeRecords;
import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.commands.auth.UserCommand;
import com.brimera.prism.dto.userdata.UserDataDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import lombok.Setter;

/**
 * Base of the commands on the data the UI keeps: each user's own data, under USER_DATA_ZNODE/<the
 * caller's name>, or the system data that all users share, under SYSTEM_DATA_ZNODE; a UserDataDTO
 * per key. setParameter works on the caller's own data, init(.., true) on the system data.
 */
public abstract class UserDataCommand<P, R> extends AbstractCommand<P, R> {

  public static final String USER_DATA_ZNODE = "/appliance/logical/prism/user_data";
  public static final String SYSTEM_DATA_ZNODE = "/appliance/logical/prism/system_data";

  @Setter
  protected ZnodeRecords znodeRecords;

  protected boolean system;

  @Override
  public void setParameter(P parameter) {
    super.setParameter(parameter);
    system = false;
  }

  public void init(P parameter, boolean system) {
    setParameter(parameter);
    this.system = system;
  }

  protected String parent() {
    return system ? SYSTEM_DATA_ZNODE : USER_DATA_ZNODE + "/" + UserCommand.caller();
  }

  protected String what(String key) {
    return (system ? "system" : "user") + " data with key '" + key + "'";
  }

  /** The data to store, with its key checked, the caller as its writer and the time now. */
  protected UserDataDTO toStore(UserDataDTO data) throws ValidationException {
    if (data == null || data.getKey() == null || data.getKey().isEmpty()) {
      throw new ValidationException("The key is mandatory");
    }
    data.setUsername(UserCommand.caller());
    data.setUpdatedTimeInUsecs(System.currentTimeMillis() * 1000);
    return data;
  }

  protected static CommandException notFound(String what) {
    return new CommandException("Failed to find " + what);
  }
}
