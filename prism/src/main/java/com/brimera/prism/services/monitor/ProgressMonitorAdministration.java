package com.brimera.prism.services.monitor;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.monitor.ProgressMonitorDTO;
import com.brimera.prism.exception.monitor.ProgressMonitorAdministrationException;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * REST resource for progress monitors under /progress_monitors, with JSON in and out. A query
 * filter that is left out arrives as null, while a missing verbose flag is bound as false through
 * its default value. Both operations are listed for NDFS, Multicluster and Cloud Data Gateway
 * clusters.
 */
@Produces("application/json")
@Consumes("application/json")
@Path("/progress_monitors")
public interface ProgressMonitorAdministration {
  /**
   * Get progress monitors by the following criteria.
   *
   * @param operation The operation.
   * @param entity The entity type.
   * @param entityId The entity ID.
   * @param verbose True if verbose.
   *
   * @return The list of DTOs.
   *
   * @throws ProgressMonitorAdministrationException
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  List<ProgressMonitorDTO> getProgressMonitors(
    @QueryParam("operation") String operation,
    @QueryParam("entity") String entity,
    @QueryParam("entityId") String entityId,
    @QueryParam("verbose") @DefaultValue("false") boolean verbose
  ) throws ProgressMonitorAdministrationException;

  /**
  * Deletes the ProgressMonitor entry by the given progressMonitorId
  *
  * @param progressMonitorId - Progress Monitor Id
  *
  * @return True if delete was successful
  * @throws ProgressMonitorAdministrationException - any exception while deleting the progress monitor.
  */
  @DELETE
  @Path("/{progressMonitorId}")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> deleteProgressMonitor(@PathParam("progressMonitorId") String  progressMonitorId)
  throws ProgressMonitorAdministrationException;
}
