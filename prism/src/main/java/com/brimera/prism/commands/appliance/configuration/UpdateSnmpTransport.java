/*
 * Validates the given transports and builds them as protobuf messages before the change. Then, in
 * one change, it edits the stored transport list as an ordered set and writes it back. The count
 * is read from the configuration that modify returns.
 */
package com.brimera.prism.commands.appliance.configuration;

import com.brimera.prism.commands.OperationType;
import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.prism.dto.appliance.configuration.SnmpTransportDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Snmp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds transports (protocol and port) for the SNMP agent to listen on, or removes them; a
 * transport is there at most once. Returns how many transports there are afterwards.
 */
public class UpdateSnmpTransport extends ZeusCommand<List<SnmpTransportDTO>, Integer> {

  private OperationType operation;

  public void init(List<SnmpTransportDTO> transports, OperationType operation) {
    setParameter(transports);
    this.operation = operation;
  }

  @Override
  protected Integer doExecute() throws CommandException {
    // Any other operation type is refused up front, so the else branch below always means REMOVE.
    if (operation != OperationType.ADD && operation != OperationType.REMOVE) {
      throw new ValidationException("Transports can only be added or removed");
    }
    List<Snmp.Transport> given = new ArrayList<>();
    for (SnmpTransportDTO dto : getParameter()) {
      // A transport needs a protocol and a port that isValidSystemPort accepts; the first failure
      // refuses the whole list before anything is changed.
      if (dto.getTransportProtocol() == null || !ValidationUtils.isValidSystemPort(dto.getPort())) {
        throw new ValidationException("Invalid transport " + dto);
      }
      given.add(Snmp.Transport.newBuilder().setProtocol(dto.getTransportProtocol().name())
          .setPort(dto.getPort()).build());
    }
    return modify(config -> {
      // The LinkedHashSet compares the messages by value and keeps the stored order. So adding a
      // transport already present changes nothing, removing an absent one raises no error, and
      // stored duplicates collapse into one entry.
      Set<Snmp.Transport> transports =
          new LinkedHashSet<>(config.getSnmp().getTransportListList());
      if (operation == OperationType.ADD) {
        transports.addAll(given);
      } else {
        transports.removeAll(given);
      }
      config.getSnmpBuilder().clearTransportList().addAllTransportList(transports);
    }).getSnmp().getTransportListCount();
  }
}
