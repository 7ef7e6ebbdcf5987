/*
 * Counts entities for a list of requests, one count per request and in the same order. Each count
 * comes from a separate query to the stats service, using that request's entity type and filter.
 */
package com.brimera.prism.commands.stats;

import com.brimera.prism.commands.ArithmosCommand;
import com.brimera.prism.dto.base.EntityCountForFilterRequestDTO;
import com.brimera.prism.exception.ArithmosException;
import com.brimera.util.base.CommandException;

import java.util.ArrayList;
import java.util.List;

/**
 * For each request, in order, the number of entities of its type that pass its filter.
 */
public class GetEntityCountsForFilters
    extends ArithmosCommand<List<EntityCountForFilterRequestDTO>, List<Integer>> {

  public void init(List<EntityCountForFilterRequestDTO> requests) {
    setParameter(requests);
  }

  @Override
  protected List<Integer> doExecute() throws CommandException {
    List<Integer> counts = new ArrayList<>();
    for (EntityCountForFilterRequestDTO request : getParameter()) {
      // The first failing request ends the command: its ArithmosException becomes a
      // CommandException, and no partial list is returned.
      try {
        counts.add(arithmosService.getEntitiesCount(Kind.of(request.getEntityType()).type,
            request.getFilterCriteria()));
      } catch (ArithmosException e) {
        throw new CommandException(e.getMessage(), e);
      }
    }
    return counts;
  }
}
