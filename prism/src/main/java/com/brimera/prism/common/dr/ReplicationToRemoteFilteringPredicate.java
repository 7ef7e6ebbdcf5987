package com.brimera.prism.common.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp;
import com.google.common.base.Predicate;

import java.util.List;
import java.util.Map;

/**
 * Passes a running replication (protection domain name to meta op) whose remote site is in the
 * list. A null or empty list lets everything through.
 */
public class ReplicationToRemoteFilteringPredicate
    implements Predicate<Map.Entry<String, ExecutingMetaOp>> {

  private final List<String> remoteSiteNames;

  public ReplicationToRemoteFilteringPredicate(List<String> remoteSiteNames) {
    this.remoteSiteNames = remoteSiteNames;
  }

  @Override
  public boolean apply(Map.Entry<String, ExecutingMetaOp> entry) {
    return remoteSiteNames == null || remoteSiteNames.isEmpty()
        || remoteSiteNames.contains(entry.getValue().getRemoteName());
  }
}
