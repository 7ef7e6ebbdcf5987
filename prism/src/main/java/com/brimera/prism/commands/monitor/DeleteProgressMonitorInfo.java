/*
 * Splits the monitor id and maps its operation and entity type to proto enums through
 * GetProgressMonitorInfo. The progress monitor service then deletes that monitor.
 */
package com.brimera.prism.commands.monitor;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.service.ClusterServices;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Deletes a finished progress monitor, named by the id GetProgressMonitorInfo gives it
 * ("operation:entity:entityId").
 */
public class DeleteProgressMonitorInfo extends AbstractCommand<String, Boolean> {

  public void init(String progressMonitorId) {
    setParameter(progressMonitorId);
  }

  @Override
  protected Boolean doExecute() throws CommandException {
    String id = getParameter();
    // Limit 3 keeps colons inside the entity id: "a:b:c:d" gives "a", "b" and "c:d". Fewer parts,
    // or a null id, is refused.
    String[] parts = id == null ? new String[0] : id.split(":", 3);
    if (parts.length != 3) {
      throw new ValidationException("Invalid progress monitor id '" + id + "'");
    }
    try {
      return ClusterServices.getProgressMonitorService().deleteProgressMonitor(
          GetProgressMonitorInfo.toOperation(parts[0]), GetProgressMonitorInfo.toEntity(parts[1]),
          parts[2]);
    } catch (ValidationException e) {
      // Rethrown as is, so an unknown operation or entity stays a validation error instead of
      // being wrapped below.
      throw e;
    } catch (Exception e) {
      throw new CommandException(e.getMessage(), e);
    }
  }
}
