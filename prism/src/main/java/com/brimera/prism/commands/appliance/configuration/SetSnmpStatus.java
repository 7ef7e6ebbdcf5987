/*
 * Sets the SNMP enabled flag from the wrapped value and answers the flag as read back from what
 * modify returns.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.util.base.CommandException;

/** Turns the SNMP agent on or off. */
public class SetSnmpStatus extends ZeusCommand<PrimitiveDTO<Boolean>, Boolean> {

  public void init(PrimitiveDTO<Boolean> enabled) {
    setParameter(enabled);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    // getValue is unboxed into setEnabled, so a null value throws.
    return modify(config -> config.getSnmpBuilder().setEnabled(getParameter().getValue()))
        .getSnmp().getEnabled();
  }
}
