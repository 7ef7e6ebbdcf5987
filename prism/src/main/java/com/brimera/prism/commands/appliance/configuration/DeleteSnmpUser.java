/*
 * Removes one SNMP user from the configuration, and refuses while any trap receiver still names
 * that user.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Snmp;

/** Removes an SNMP user that no trap receiver uses. */
public class DeleteSnmpUser extends ZeusCommand<String, PrimitiveDTO<Boolean>> {

  public void init(String username) {
    setParameter(username);
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    String username = getParameter();
    modify(config -> {
      Snmp.Builder snmp = config.getSnmpBuilder();
      // The index is found first, so an unknown user fails before the trap check. The index stays
      // valid because nothing is removed until the check has passed.
      int index = find(snmp.getUserListList(), Snmp.User::getUsername, username, GetSnmpInfo.USER,
          true);
      // Any trap whose trap username matches exactly blocks the removal, with a
      // ValidationException that names the trap's address.
      for (Snmp.Trap trap : snmp.getTrapListList()) {
        if (trap.getTrapUsername().equals(username)) {
          throw new ValidationException(GetSnmpInfo.USER + " '" + username
              + "' is used by the trap to " + trap.getTrapAddress());
        }
      }
      snmp.removeUserList(index);
    });
    return PrimitiveDTO.wrap(true);
  }
}
