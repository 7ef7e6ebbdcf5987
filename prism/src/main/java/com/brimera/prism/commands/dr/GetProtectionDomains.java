/*
 * Reads the named protection domains from cerebro and keeps those the filter's predicate accepts.
 * It then asks arithmos, in one call, for the kept names and copies each domain's generic stats as
 * strings. Cerebro and arithmos errors both become command exceptions, and either one discards the
 * whole list.
 */
package com.brimera.prism.commands.dr;

import com.brimera.arithmos.ifc.ArithmosTypeProto.GenericStat;
import com.brimera.arithmos.ifc.ArithmosTypeProto.ProtectionDomain;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.QueryProtectionDomainRet;
import com.brimera.prism.dto.dr.ProtectionDomainDTO;
import com.brimera.prism.dto.dr.ProtectionDomainListFilterDTO;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.service.ArithmosService;
import com.brimera.util.base.CommandException;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Setter;

/**
 * Lists the protection domains named (all when none are), leaving out those marked for removal
 * unless they are asked for, each with the latest stats arithmos holds for it.
 */
public class GetProtectionDomains
    extends DrCommand<ProtectionDomainListFilterDTO, List<ProtectionDomainDTO>> {

  /**
   * Set apart from cerebroService; doExecute calls it on every run, so it must be set first.
   */
  @Setter
  private ArithmosService arithmosService;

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
      // Stats are asked for only after filtering, so domains already left out are not requested.
      Map<String, ProtectionDomain> published = arithmosService.getProtectionDomains(
          pds.stream().map(ProtectionDomainDTO::getName).collect(Collectors.toList()));
      for (ProtectionDomainDTO pd : pds) {
        // A domain arithmos does not hold gets null stats, not an empty map, and each value goes
        // through String.valueOf. Collectors.toMap throws IllegalStateException if a stat name
        // appears twice.
        pd.setStats(published.containsKey(pd.getName()) ? published.get(pd.getName())
            .getGenericStatListList().stream().collect(Collectors.toMap(GenericStat::getStatName,
                stat -> String.valueOf(stat.getStatValue()))) : null);
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    } catch (ArithmosException e) {
      throw new CommandException(e.getMessage(), e);
    }
    return pds;
  }
}
