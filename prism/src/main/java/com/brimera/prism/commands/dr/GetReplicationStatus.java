/*
 * Reads the named protection domains from cerebro and reports each executing meta-op that the
 * filter's predicate accepts, paired with its domain name. The predicate sees a Guava map entry of
 * domain name and op, so the remote-site check is decided op by op. Domains follow the order of
 * cerebro's map, and ops follow list order.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet.ExecutingMetaOp;
import com.brimera.prism.dto.dr.ReplicationDTO;
import com.brimera.prism.dto.dr.ReplicationListFilterDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The running replications of the protection domains named (of all when none are), to the remote
 * sites named (to any when none are).
 */
public class GetReplicationStatus
    extends DrCommand<ReplicationListFilterDTO, List<ReplicationDTO>> {

  /**
   * Builds the filter; its domain names also decide which domains cerebro is asked for.
   */
  public void init(List<String> pdNames, List<String> remoteSiteNames) {
    ReplicationListFilterDTO filter = new ReplicationListFilterDTO();
    filter.setProtectionDomainNames(pdNames);
    filter.setRemoteSiteNames(remoteSiteNames);
    setParameter(filter);
  }

  @Override
  protected List<ReplicationDTO> doExecute() throws CommandException {
    Predicate<Map.Entry<String, ExecutingMetaOp>> wanted = getParameter().createPredicate();
    List<ReplicationDTO> replications = new ArrayList<>();
    try {
      for (Map.Entry<String, QueryProtectionDomainRet> pd : cerebroService
          .getProtectionDomains(getParameter().getProtectionDomainNames()).entrySet()) {
        for (ExecutingMetaOp op : pd.getValue().getExecutingMetaOpList()) {
          if (wanted.apply(Maps.immutableEntry(pd.getKey(), op))) {
            replications.add(toDto(pd.getKey(), op));
          }
        }
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return replications;
  }
}
