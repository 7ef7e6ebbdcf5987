/*
 * Asks cerebro for the protection domains in the parameter list and turns each one's list of
 * stretch remote names into a policy DTO, in the order the returned map gives them. A cerebro RPC
 * error leaves the loop at once through failure, so no partial list is returned.
 */
package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.prism.dto.dr.StretchPolicyDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The primary and secondary stretch sites (null where there is none) of each protection domain
 * named (of all when none are).
 */
public class GetPdStretchPolicy extends DrCommand<List<String>, List<StretchPolicyDTO>> {

  @Override
  protected List<StretchPolicyDTO> doExecute() throws CommandException {
    List<StretchPolicyDTO> policies = new ArrayList<>();
    try {
      for (Map.Entry<String, QueryProtectionDomainRet> pd
          : cerebroService.getProtectionDomains(getParameter()).entrySet()) {
        policies.add(toDto(pd.getKey(), pd.getValue().getStretchRemoteNameList()));
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return policies;
  }

  /**
   * The first two names fill primary and secondary, and any further names are dropped. For example
   * ["a"] gives primary a and secondary null, and an empty list gives null for both.
   */
  static StretchPolicyDTO toDto(String pdName, List<String> sites) {
    StretchPolicyDTO policy = new StretchPolicyDTO();
    policy.setPdName(pdName);
    policy.setPrimaryRemoteSiteName(sites.isEmpty() ? null : sites.get(0));
    policy.setSecondaryRemoteSiteName(sites.size() < 2 ? null : sites.get(1));
    return policy;
  }
}
