/*
 * Removes one SNMP trap receiver from the configuration. The trap address given to init is matched
 * by find against each trap's address, and that index is removed from the SNMP builder's trap
 * list; the command returns a wrapped true.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Snmp;

/** Removes the trap receiver at an address. */
public class DeleteSnmpTrap extends ZeusCommand<String, PrimitiveDTO<Boolean>> {

  public void init(String trapAddress) {
    setParameter(trapAddress);
  }

  @Override
  protected PrimitiveDTO<Boolean> doExecute() throws CommandException {
    modify(config -> config.getSnmpBuilder().removeTrapList(find(
        config.getSnmp().getTrapListList(), Snmp.Trap::getTrapAddress, getParameter(),
        GetSnmpInfo.TRAP, true)));
    return PrimitiveDTO.wrap(true);
  }
}
