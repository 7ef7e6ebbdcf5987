package com.brimera.prism.common.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.google.common.base.Predicate;

import java.util.Map;

/**
 * Passes a protection domain (name to cerebro's state) unless it is marked for removal and such
 * domains are not wanted.
 */
public class DeletedPdFilteringPredicate
    implements Predicate<Map.Entry<String, QueryProtectionDomainRet>> {

  private final boolean includeDeleted;

  public DeletedPdFilteringPredicate(boolean includeDeleted) {
    this.includeDeleted = includeDeleted;
  }

  @Override
  public boolean apply(Map.Entry<String, QueryProtectionDomainRet> entry) {
    return includeDeleted || !entry.getValue().getMarkedForRemoval();
  }
}
