/*
 * Lists alert types with their policies as DTOs, keeping those that pass the filter built by init.
 * doExecute runs every metadata entry from the alert service through the filter's predicate. Each
 * entry that passes is converted with AlertConverter.toDto, and the result keeps the service's
 * order.
 */
package com.brimera.prism.commands.alerts;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.data.AlertPolicyMetadata;
import com.brimera.prism.dto.alerts.AlertMetadataFilterDTO;
import com.brimera.prism.dto.alerts.AlertTypeMetadataDTO;
import com.brimera.prism.service.ClusterServices;
import com.brimera.util.base.CommandException;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists alert types with their policies: all, or those of the given ids, leaving out disabled
 * types when asked.
 */
public class GetAlertMetadata
    extends AbstractCommand<AlertMetadataFilterDTO, Collection<AlertTypeMetadataDTO>> {

  /**
   * doExecute reads the filter from getParameter, so the parameter must be set, here or through
   * setParameter, before execution.
   */
  public void init(List<String> ids, boolean excludeDisabled) {
    AlertMetadataFilterDTO filter = new AlertMetadataFilterDTO();
    filter.setIds(ids);
    filter.setExcludeDisabled(excludeDisabled);
    setParameter(filter);
  }

  @Override
  protected Collection<AlertTypeMetadataDTO> doExecute() throws CommandException {
    try {
      Collection<AlertTypeMetadataDTO> types = new ArrayList<>();
      // Iterables.filter is lazy: the predicate is applied as the loop walks the entries, not
      // beforehand.
      for (AlertPolicyMetadata type : Iterables.filter(
          ClusterServices.getAlertService().getAllAlertMetadata(),
          getParameter().createPredicate())) {
        types.add(AlertConverter.toDto(type));
      }
      return types;
    } catch (Exception e) {
      throw new CommandException("Failed to read alert metadata: " + e.getMessage(), e);
    }
  }
}
