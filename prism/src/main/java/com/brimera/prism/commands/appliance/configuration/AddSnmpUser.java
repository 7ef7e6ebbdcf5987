/*
 * Validates an SNMP user DTO and builds the user entry with its auth settings and optional privacy
 * settings. Inside one modify call, it adds the user to the list or replaces one there; update
 * decides whether the name must exist or be new.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.SnmpUserDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Snmp;

/** Adds an SNMP user under a new name. Returns the user as stored, without its keys. */
public class AddSnmpUser extends ZeusCommand<SnmpUserDTO, SnmpUserDTO> {

  private final boolean update;

  public AddSnmpUser() {
    this(false);
  }

  /** With update, the user must exist and is replaced. */
  protected AddSnmpUser(boolean update) {
    this.update = update;
  }

  public void init(SnmpUserDTO user) {
    setParameter(user);
  }

  @Override
  protected SnmpUserDTO doExecute() throws CommandException {
    SnmpUserDTO dto = getParameter();
    dto.validate();
    Snmp.User.Builder user = Snmp.User.newBuilder().setUsername(dto.getUsername())
        .setAuthType(dto.getAuthType().name()).setAuthKey(dto.getAuthKey());
    if (dto.getPrivType() != null) {
      // The privacy key is set only together with a privacy type.
      user.setPrivType(dto.getPrivType().name()).setPrivKey(dto.getPrivKey());
    }
    modify(config -> {
      Snmp.Builder snmp = config.getSnmpBuilder();
      int index = find(snmp.getUserListList(), Snmp.User::getUsername, dto.getUsername(),
          GetSnmpInfo.USER, update);
      if (update) {
        // This is a replacement, not a merge: a user updated without privacy settings loses the
        // stored ones.
        snmp.setUserList(index, user);
      } else {
        snmp.addUserList(user);
      }
    });
    return GetSnmpInfo.toDto(user.build());
  }
}
