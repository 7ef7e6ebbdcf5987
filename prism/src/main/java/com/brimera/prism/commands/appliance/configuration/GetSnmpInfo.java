/*
 * Builds an SNMP DTO from the configuration that config() reads. It holds the enabled flag, then
 * one DTO per user, per trap and per transport, each list in the stored order. Stored protocol,
 * auth and privacy strings become enums through valueOf, so a stored string that matches no
 * constant throws IllegalArgumentException. The two static toDto overloads are package-visible and
 * take single proto entries.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.SnmpInfoDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpInfoDTO.AuthorizationType;
import com.brimera.prism.dto.appliance.configuration.SnmpInfoDTO.PriviligeType;
import com.brimera.prism.dto.appliance.configuration.SnmpInfoDTO.TransportProtocol;
import com.brimera.prism.dto.appliance.configuration.SnmpTransportDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpTrapDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpUserDTO;
import com.brimera.util.base.CommandException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Snmp;

import java.util.ArrayList;
import java.util.List;

/**
 * The SNMP setting: whether the agent is on, its users (without their keys), the transports it
 * listens on and the trap receivers.
 */
public class GetSnmpInfo extends ZeusCommand<Void, SnmpInfoDTO> {

  static final String USER = "SNMP user";
  static final String TRAP = "SNMP trap";

  @Override
  protected SnmpInfoDTO doExecute() throws CommandException {
    Snmp snmp = config().getSnmp();
    SnmpInfoDTO dto = new SnmpInfoDTO();
    dto.setEnabled(snmp.getEnabled());
    List<SnmpUserDTO> users = new ArrayList<>();
    for (Snmp.User user : snmp.getUserListList()) {
      users.add(toDto(user));
    }
    dto.setSnmpUsers(users);
    List<SnmpTrapDTO> traps = new ArrayList<>();
    for (Snmp.Trap trap : snmp.getTrapListList()) {
      traps.add(toDto(trap));
    }
    dto.setSnmpTraps(traps);
    List<SnmpTransportDTO> transports = new ArrayList<>();
    for (Snmp.Transport transport : snmp.getTransportListList()) {
      SnmpTransportDTO transportDto = new SnmpTransportDTO();
      // The transport protocol is converted with no hasX guard, unlike the trap's optional
      // protocol below. A transport with no protocol therefore passes its default string to
      // valueOf.
      transportDto.setTransportProtocol(TransportProtocol.valueOf(transport.getProtocol()));
      transportDto.setPort(transport.getPort());
      transports.add(transportDto);
    }
    dto.setSnmpTransports(transports);
    return dto;
  }

  static SnmpUserDTO toDto(Snmp.User user) {
    SnmpUserDTO dto = new SnmpUserDTO();
    dto.setUsername(user.getUsername());
    // authType is always converted, while privType is converted only when set. A user without
    // privacy comes out with a null privType.
    dto.setAuthType(AuthorizationType.valueOf(user.getAuthType()));
    dto.setPrivType(user.hasPrivType() ? PriviligeType.valueOf(user.getPrivType()) : null);
    return dto;
  }

  static SnmpTrapDTO toDto(Snmp.Trap trap) {
    SnmpTrapDTO dto = new SnmpTrapDTO();
    dto.setTrapAddress(trap.getTrapAddress());
    dto.setTrapUsername(trap.getTrapUsername());
    dto.setTransportProtocol(trap.hasTransportProtocol()
        ? TransportProtocol.valueOf(trap.getTransportProtocol()) : null);
    dto.setPort(trap.hasPort() ? trap.getPort() : null);
    // inform and engineId stay null when unset, so a caller can tell an unset value from false or
    // from an empty value.
    dto.setInform(trap.hasInform() ? trap.getInform() : null);
    dto.setEngineId(trap.hasEngineId() ? trap.getEngineId() : null);
    return dto;
  }
}
