package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.dto.base.ParameterizedMessageDTO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Primitive fields default to false and 0, so a fresh instance reads as not under computation with
 * zero tolerable failures.
 */
@Getter
@Setter
@ToString
public class ComponentFaultToleranceStatusDTO {

  /**
   * Type comes from the enum nested in DomainFaultToleranceStatusDTO.
   */
  private DomainFaultToleranceStatusDTO.FaultToleranceComponentType componentType;

  // Number of faults the component can tolerate.
  private int numberOfFailuresTolerable;

  // Additional details about the component Fault tolerance.
  private ParameterizedMessageDTO details;

  // This is set to true if the failures tolerable is yet to be
  // computed for the component and it's value is unknown.
  private boolean underComputation;

  // Last time computed (in microsec),
  // will be 0 if the component is under computation.
  private long lastUpdatedTimeInUsecs;
}
