package com.brimera.prism.common.appliance.configuration;

import com.brimera.prism.dto.appliance.configuration.VDiskDTO;

import org.apache.commons.collections.Predicate;

/**
 * Passes a VDiskDTO unless it is disabled and disabled vdisks are not wanted.
 */
public class DisabledVDiskFilteringPredicate implements Predicate {

  private final boolean includeDisabled;

  public DisabledVDiskFilteringPredicate(boolean includeDisabled) {
    this.includeDisabled = includeDisabled;
  }

  @Override
  public boolean evaluate(Object object) {
    return includeDisabled || !((VDiskDTO)object).isDisabled();
  }
}
