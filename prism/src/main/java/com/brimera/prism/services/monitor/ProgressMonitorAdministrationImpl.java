/*
 * Serves the progress-monitor endpoints by handing each call to an injected command object. init
 * loads the arguments, execute runs the command, and getResult returns its output, so the command
 * holds request state across those three calls.
 */
package com.brimera.prism.services.monitor;

import com.brimera.prism.commands.monitor.DeleteProgressMonitorInfo;
import com.brimera.prism.commands.monitor.GetProgressMonitorInfo;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.monitor.ProgressMonitorDTO;
import com.brimera.prism.exception.monitor.ProgressMonitorAdministrationException;

import java.util.List;

import lombok.Setter;

import org.springframework.security.access.prepost.PreAuthorize;

public class ProgressMonitorAdministrationImpl implements ProgressMonitorAdministration {
  @Setter
  private GetProgressMonitorInfo getProgressMonitorInfo;

  @Setter
  private DeleteProgressMonitorInfo deleteProgressMonitorInfo;

  /**
   * Viewers as well as admins may list monitors. This role check runs before the body, so a denial
   * is not wrapped by the catch below.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN', 'ROLE_CLUSTER_VIEWER')")
  public List<ProgressMonitorDTO> getProgressMonitors(String operation,
                                                      String entity,
                                                      String entityId,
                                                      boolean verbose)
          throws ProgressMonitorAdministrationException {
    try {
      getProgressMonitorInfo.init(operation, entity, entityId, verbose);
      getProgressMonitorInfo.execute();
      return getProgressMonitorInfo.getResult();
    } catch (Exception e) {
      // Any exception, including a NullPointerException from a command that was never set, leaves
      // as ProgressMonitorAdministrationException.
      throw new ProgressMonitorAdministrationException(e);
    }
  }

  /**
   * Deletion is limited to the cluster-admin role, unlike the listing above.
   */
  @Override
  @PreAuthorize("hasAnyRole('ROLE_CLUSTER_ADMIN')")
  public PrimitiveDTO<Boolean> deleteProgressMonitor(String progressMonitorId)
          throws ProgressMonitorAdministrationException {
    try {
      deleteProgressMonitorInfo.init(progressMonitorId);
      deleteProgressMonitorInfo.execute();
      return PrimitiveDTO.wrap(deleteProgressMonitorInfo.getResult());
    } catch (Exception e) {
      throw new ProgressMonitorAdministrationException(e);
    }
  }
}
