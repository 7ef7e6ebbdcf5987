/*
 * Validates a trap DTO and builds the trap entry. Inside one modify call, it checks that the
 * trap's SNMP user exists, then adds the trap or replaces the one at the same address. The answer
 * is converted from the trap built here, not read back from the configuration.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.SnmpTrapDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Snmp;

/**
 * Adds a trap receiver at a new address, sending as an existing SNMP user. Returns the trap as
 * stored.
 */
public class AddSnmpTrap extends ZeusCommand<SnmpTrapDTO, SnmpTrapDTO> {

  private final boolean update;

  public AddSnmpTrap() {
    this(false);
  }

  /** With update, the trap at that address must exist and is replaced. */
  protected AddSnmpTrap(boolean update) {
    this.update = update;
  }

  public void init(SnmpTrapDTO trap) {
    setParameter(trap);
  }

  @Override
  protected SnmpTrapDTO doExecute() throws CommandException {
    SnmpTrapDTO dto = getParameter();
    dto.validate();
    // Checked on its own because the user lookup below needs a name to match.
    if (dto.getTrapUsername() == null) {
      throw new ValidationException("The trap's SNMP user is not specified");
    }
    Snmp.Trap.Builder trap = Snmp.Trap.newBuilder().setTrapAddress(dto.getTrapAddress())
        .setTrapUsername(dto.getTrapUsername());
    if (dto.getTransportProtocol() != null) {
      trap.setTransportProtocol(dto.getTransportProtocol().name());
    }
    if (dto.getPort() != null) {
      trap.setPort(dto.getPort());
    }
    if (dto.getInform() != null) {
      trap.setInform(dto.getInform());
    }
    if (dto.getEngineId() != null) {
      trap.setEngineId(dto.getEngineId());
    }
    modify(config -> {
      Snmp.Builder snmp = config.getSnmpBuilder();
      // Only the check matters: find with true throws if no user has this name, and its result is
      // discarded.
      find(snmp.getUserListList(), Snmp.User::getUsername, trap.getTrapUsername(),
          GetSnmpInfo.USER, true);
      int index = find(snmp.getTrapListList(), Snmp.Trap::getTrapAddress, dto.getTrapAddress(),
          GetSnmpInfo.TRAP, update);
      if (update) {
        // setTrapList replaces the whole entry, so optional fields not given this time are
        // dropped, unlike a merge.
        snmp.setTrapList(index, trap);
      } else {
        snmp.addTrapList(trap);
      }
    });
    return GetSnmpInfo.toDto(trap.build());
  }
}
