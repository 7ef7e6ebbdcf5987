/*
 * Converts every remote site cerebro holds into a DTO and keeps those the filter's predicate
 * accepts. It then fetches the arithmos entries for the kept names in one call and attaches their
 * stats. All sites are read, and the filter is tested on the converted DTO, not on the cerebro
 * proto.
 */
package com.brimera.prism.commands.dr;

import com.brimera.arithmos.ifc.ArithmosTypeProto;
import com.brimera.cerebro.ifc.CerebroInterfaceProto.RemoteSite;
import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.prism.dto.dr.RemoteSiteListFilterDTO;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.prism.exception.dr.CerebroRpcException;
import com.brimera.prism.service.ArithmosService;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Setter;

import org.apache.commons.collections.Predicate;

/**
 * Lists the remote sites named (all when none are), leaving out those marked for removal unless
 * they are asked for, each with the latest stats arithmos holds for it.
 */
public class GetRemoteSites extends DrCommand<RemoteSiteListFilterDTO, List<RemoteSiteDTO>> {

  @Setter
  private ArithmosService arithmosService;

  public void init(List<String> names, boolean includeDeleted) {
    RemoteSiteListFilterDTO filter = new RemoteSiteListFilterDTO();
    filter.setNames(names);
    filter.setIncludeDeleted(includeDeleted);
    setParameter(filter);
  }

  @Override
  protected List<RemoteSiteDTO> doExecute() throws CommandException {
    // A raw commons-collections Predicate, tested with evaluate on each converted DTO.
    Predicate wanted = getParameter().createPredicate();
    List<RemoteSiteDTO> sites = new ArrayList<>();
    try {
      for (RemoteSite site : cerebroService.getRemoteSites().values()) {
        RemoteSiteDTO dto = RemoteSiteCommand.toDto(site);
        if (wanted.evaluate(dto)) {
          sites.add(dto);
        }
      }
      Map<String, ArithmosTypeProto.RemoteSite> published = arithmosService.getRemoteSites(
          sites.stream().map(RemoteSiteDTO::getName).collect(Collectors.toList()));
      for (RemoteSiteDTO site : sites) {
        // Sites arithmos has no entry for get null stats; for the rest, ArithmosCommand.stats
        // builds the values.
        site.setStats(published.containsKey(site.getName())
            ? ArithmosCommand.stats(published.get(site.getName())) : null);
      }
    } catch (CerebroRpcException e) {
      throw failure(e);
    } catch (ArithmosException e) {
      throw new CommandException(e.getMessage(), e);
    }
    return sites;
  }
}
