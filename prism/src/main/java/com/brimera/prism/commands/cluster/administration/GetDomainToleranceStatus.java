/*
 * Converts the fault tolerance state stored in the cluster configuration into one status DTO per
 * domain. Each DTO holds a map from component type to its tolerated failure count, computation
 * flag, update time and optional details message. A null parameter returns every domain; a given
 * type keeps only matching domains and fails if none match.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.dto.appliance.configuration.ComponentFaultToleranceStatusDTO;
import com.brimera.prism.dto.appliance.configuration.DomainFaultToleranceStatusDTO;
import com.brimera.prism.dto.appliance.configuration.DomainFaultToleranceStatusDTO.FaultToleranceComponentType;
import com.brimera.prism.dto.appliance.configuration.DomainFaultToleranceStatusDTO.FaultToleranceDomainType;
import com.brimera.prism.dto.base.ParameterizedMessageDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.DomainFaultToleranceState;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * How many failures of each kind of domain (all, or the one given) the cluster's components
 * tolerate, as the cluster configuration last recorded it.
 */
public class GetDomainToleranceStatus
    extends ZeusCommand<FaultToleranceDomainType, List<DomainFaultToleranceStatusDTO>> {

  @Override
  protected List<DomainFaultToleranceStatusDTO> doExecute() throws CommandException {
    FaultToleranceDomainType wanted = getParameter();
    List<DomainFaultToleranceStatusDTO> statuses = new ArrayList<>();
    for (DomainFaultToleranceState.Domain domain
        : config().getDomainFaultToleranceState().getDomainsList()) {
      FaultToleranceDomainType type = FaultToleranceDomainType.fromString(domain.getDomainType());
      // Domains are compared by their converted enum, so two stored domains of the same type both
      // appear in the list.
      if (wanted != null && type != wanted) {
        continue;
      }
      Map<FaultToleranceComponentType, ComponentFaultToleranceStatusDTO> components =
          new EnumMap<>(FaultToleranceComponentType.class);
      for (DomainFaultToleranceState.Component component : domain.getComponentsList()) {
        ComponentFaultToleranceStatusDTO dto = new ComponentFaultToleranceStatusDTO();
        dto.setComponentType(FaultToleranceComponentType.fromString(component.getComponentType()));
        dto.setNumberOfFailuresTolerable(component.getMaxFaultsTolerated());
        dto.setUnderComputation(component.getUnderComputation());
        // Stored seconds become microseconds: 1,700 s gives 1,700,000,000 us; the long literal
        // keeps the multiplication in long arithmetic.
        dto.setLastUpdatedTimeInUsecs(component.getLastUpdateSecs() * 1000000L);
        if (component.hasToleranceDetailsMessage()) {
          dto.setDetails(new ParameterizedMessageDTO());
          dto.getDetails().setMessage(component.getToleranceDetailsMessage());
        }
        components.put(dto.getComponentType(), dto);
      }
      DomainFaultToleranceStatusDTO status = new DomainFaultToleranceStatusDTO();
      status.setDomainType(type);
      status.setComponentFaultToleranceStatus(components);
      statuses.add(status);
    }
    // Without a filter an empty list is a valid answer; with one it means that domain type was
    // never recorded.
    if (wanted != null && statuses.isEmpty()) {
      throw new ValidationException("No fault tolerance status for domain type " + wanted);
    }
    return statuses;
  }
}
