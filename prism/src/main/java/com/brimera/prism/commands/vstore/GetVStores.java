package com.brimera.prism.commands.vstore;

import com.brimera.prism.dto.vstore.VStoreDTO;
import com.brimera.prism.dto.vstore.VStoreListFilterDTO;
import com.brimera.util.base.CommandException;

import java.util.List;

/**
 * Lists the vStores of the ids and names given (all when none are), leaving out those marked for
 * removal unless they are asked for.
 */
public class GetVStores extends VStoreCommand<VStoreListFilterDTO, List<VStoreDTO>> {

  public void init(List<Long> ids, List<String> names, boolean includeDeleted) {
    VStoreListFilterDTO filter = new VStoreListFilterDTO();
    filter.setIds(ids);
    filter.setNames(names);
    filter.setIncludeDeleted(includeDeleted);
    setParameter(filter);
  }

  @Override
  protected List<VStoreDTO> doExecute() throws CommandException {
    return vStores(getParameter().createPredicate());
  }
}
