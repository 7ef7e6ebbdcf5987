package com.brimera.prism.commands.dr;

import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.dto.dr.ProtectionDomainListFilterDTO;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.util.base.CommandException;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the protection domains named (all when none are), leaving out those marked for removal
 * unless they are asked for.
 */
public class GetProtectionDomains
    extends DrCommand<ProtectionDomainListFilterDTO, List<ProtectionDomainDTO>> {

  public void init(List<String> names, boolean includeDeleted) {
    ProtectionDomainListFilterDTO filter = new ProtectionDomainListFilterDTO();
    filter.setNames(names);
    filter.setIncludeDeleted(includeDeleted);
    setParameter(filter);
  }

  @Override
  protected List<ProtectionDomainDTO> doExecute() throws CommandException {
    Predicate<Map.Entry<String, QueryProtectionDomainRet>> wanted =
        getParameter().createPredicate();
    List<ProtectionDomainDTO> pds = new ArrayList<>();
    try {
      for (Map.Entry<String, QueryProtectionDomainRet> pd
          : cerebroService.getProtectionDomains(getParameter().getNames()).entrySet()) {
        if (wanted.apply(pd)) {
          pds.add(toDto(pd.getKey(), pd.getValue()));
        }
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    }
    return pds;
  }
}
