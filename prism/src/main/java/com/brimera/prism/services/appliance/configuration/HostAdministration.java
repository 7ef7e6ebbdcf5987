/*
 * Defines the JAX-RS contract for the /hosts resource. The GET endpoints read hosts, host stats,
 * alerts, events and a health check summary. The DELETE, PUT and POST endpoints start host
 * removal, edit a host, switch monitoring on or off, and detach a node from or enable the metadata
 * store. Each method declares HostAdministrationException, and each GET endpoint documents a 500
 * response for internal failures. The annotations here decide routing and how query, path and body
 * values bind to parameters; an implementing class supplies the behaviour.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.appliance.configuration.NodeDTO;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.exception.appliance.configuration.HostAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/hosts")
@Api(value = "/hosts", description = "")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public interface HostAdministration {

  /**
   * Get a Physical Host.
   *
   * @param nodeId The physical host id.
   * @return PhysicalHost Dto.
   */
  @GET
  @Path("/{serviceVMId}")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get a Physical Host.",
                notes = "Get a Physical Host with the specified id.")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  NodeDTO getHost(@ApiParam(value = "Id of a Physical Host", required = true)
                  @PathParam("serviceVMId") final String nodeId)
    throws HostAdministrationException;

  /**
   * Get the list of Physical Hosts.
   *
   * @param count          Number of host to retrieve.
   * @param filterCriteria Filter criteria.
   * @param sortCriteria   Sort criteria.
   * @return The list of Physical Hosts configured in the cluster.
   */
  @GET
  @Path("/")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of Physical Hosts.",
                notes = "Get the list of Physical Hosts configured in the cluster.")
  @ApiResponses(value = {
      @ApiResponse(code = 500,
                   message = "Any internal exception while performing this operation")})
  EntityCollection<NodeDTO> getHosts(@ApiParam(value = "Number of Physical Hosts to retrieve",
                                               required = false)
                                     @QueryParam("count") final Integer count,
                                     @ApiParam(value = "Filter criteria", required = false)
                                     @QueryParam("filterCriteria")
                                     @DefaultValue("") final String filterCriteria,
                                     @ApiParam(value = "Sort criteria", required = false)
                                     @QueryParam("sortCriteria")
                                     @DefaultValue("") final String sortCriteria)
    throws HostAdministrationException;

  /**
   * Get the stats for a specified host.
   */
  @GET
  @Path("/{serviceVMId}/stats/")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the stats for a specified Physical Host.", notes =
    "If start time and end time are included in the query string, "
    + "then historical stats are retrieved. Otherwise, the latest stats are retrieved.")
  @ApiResponses(value = {@ApiResponse(code = 500,
                                      message = "Any internal exception while performing this "
                                                + "operation")})
  StatsResponse getHostStats(@ApiParam(value = "Id of a Physical Host", required = true)
                             @PathParam("serviceVMId") final String entityId,
                             @ApiParam(value = "List of metrics", required = true)
                             @QueryParam("metrics") final List<String> metrics,
                             @ApiParam(value = "Start time in microseconds", required = false)
                             @QueryParam("startTimeInUsecs")
                             @DefaultValue("-1") final long startTimeInUsecs,
                             @ApiParam(value = "End time in microseconds", required = false)
                             @QueryParam("endTimeInUsecs")
                             @DefaultValue("-1") final long endTimeInUsecs,
                             @ApiParam(value = "Sampling interval of stats", required = false)
                             @QueryParam("intervalInSecs")
                             @DefaultValue("-1") final int samplingInterval)
    throws HostAdministrationException;

  // GET /hosts/alerts could also match the one-segment /{serviceVMId} template of getHost. JAX-RS
  // ranks templates with more literal characters first, so this method is chosen and the word
  // alerts is never read as a host id. Every filter here is a boxed type with no @DefaultValue, so
  // an omitted query parameter arrives as null rather than a sentinel. getHostStats differs: its
  // primitive time bounds default to -1. For example, GET /hosts/alerts?count=5 gives null for
  // both time bounds, count 5, resolved null and acknowledged null.
  @GET
  @Path("/alerts")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of alerts generated on any Host.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500,
                                      message = "Any internal exception while performing this "
                                                + "operation")})
  EntityCollection<AlertDTO> getHostAlerts(
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") final Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") final Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of alerts", required = false)
    @QueryParam("count") final Integer count,
    @ApiParam(value = "Alerts which have been resolved", required = false)
    @QueryParam("resolved") final Boolean resolved,
    @ApiParam(value = "Alerts which have been acknowledged", required = false)
    @QueryParam("acknowledged") final Boolean acknowledged) throws HostAdministrationException;

  // Takes the same filters as getHostAlerts plus a host id from the path. The path has two
  // segments, so it never matches the one-segment getHost template, and only its last literal
  // segment separates it from /{serviceVMId}/stats/. resolved and acknowledged are Boolean rather
  // than boolean, so an unset flag (null) stays distinct from an explicit false all the way to the
  // implementation.
  @GET
  @Path("/{serviceVMId}/alerts")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of alerts generated on a specified Host.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500,
                                      message = "Any internal exception while performing this "
                                                + "operation")})
  EntityCollection<AlertDTO> getAlertsForHost(
    @ApiParam(value = "Id of a Host", required = true)
    @PathParam("serviceVMId") final String id,
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") final Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") final Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of alerts", required = false)
    @QueryParam("count") final Integer count,
    @ApiParam(value = "Alerts which have been resolved", required = false)
    @QueryParam("resolved") final Boolean resolved,
    @ApiParam(value = "Alerts which have been acknowledged", required = false)
    @QueryParam("acknowledged") final Boolean acknowledged) throws HostAdministrationException;

  // Lists events across all hosts; it mirrors getHostAlerts without the resolved filter, taking
  // only time bounds, a count and an acknowledged flag. As with /alerts, the literal /events
  // segment outranks the /{serviceVMId} template, so /hosts/events never reaches getHost. The
  // elements are AlertDTO, so alert and event listings share one response shape. Omitted
  // parameters arrive as null.
  @GET
  @Path("/events")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of events generated on any Host.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500,
                                      message = "Any internal exception while performing this "
                                                + "operation")})
  EntityCollection<AlertDTO> getHostEvents(
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") final Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") final Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of events", required = false)
    @QueryParam("count") final Integer count,
    @ApiParam(value = "Events which have been acknowledged", required = false)
    @QueryParam("acknowledged") final Boolean acknowledged) throws HostAdministrationException;

  // Per-host counterpart of getHostEvents: the path id picks the host, and the query parameters
  // bind exactly as in getHostEvents, each null when omitted. For example, GET
  // /hosts/h1/events?acknowledged=false gives id "h1", null for both time bounds, a null count and
  // acknowledged Boolean.FALSE.
  @GET
  @Path("/{serviceVMId}/events")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of events generated on a specified Host.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500,
                                      message = "Any internal exception while performing this "
                                                + "operation")})
  EntityCollection<AlertDTO> getEventsForHost(
    @ApiParam(value = "Id of a Host", required = true)
    @PathParam("serviceVMId") final String id,
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") final Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") final Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of events", required = false)
    @QueryParam("count") final Integer count,
    @ApiParam(value = "Events which have been acknowledged", required = false)
    @QueryParam("acknowledged") final Boolean acknowledged) throws HostAdministrationException;

  /**
   * Mark the host for removal.
   *
   * @param id The physical host id.
   * @return Wrapped result of the removal request.
   */
  @DELETE
  @Path("/{id}")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  PrimitiveDTO<Boolean> beginRemoveHost(@PathParam("id") String id,
                                        @QueryParam("bypassSpaceChecks")
                                        @DefaultValue(value = "false")
                                        boolean bypassSpaceChecks,
                                        @QueryParam("ignoreAddInProgress")
                                        @DefaultValue(value = "false")
                                        boolean ignoreAddInProgress)
    throws HostAdministrationException;

  // A PUT on the collection root edits a host. The unannotated NodeDTO parameter is the request
  // entity, decoded from JSON under the class @Consumes. The path carries no id, so any
  // identification of the host must come from the body. beginRemoveHost above and
  // setHostMonitoringStatus below take the id from /{id} instead, and setHostMonitoringStatus
  // reads its flag from a PrimitiveDTO<Boolean> body. The two boolean query flags on
  // beginRemoveHost default to false, so a bare DELETE /hosts/{id} passes false for both.
  @PUT
  @Path("/")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  PrimitiveDTO<Boolean> editHost(NodeDTO host) throws HostAdministrationException;

  /**
   * Sets/Resets the monitoring status for a given node.
   *
   * @param id     The physical host id.
   * @param status Whether to set or reset the monitoring status.
   * @return Wrapped result of the operation.
   *
   */
  @POST
  @Path("/{id}/enable_monitoring")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  PrimitiveDTO<Boolean> setHostMonitoringStatus(@PathParam("id") String id,
                                                PrimitiveDTO<Boolean> status)
    throws HostAdministrationException;

  /**
   * Detaches node from metadata store.
   *
   * @param id The physical host id.
   * @return Wrapped result of the operation.
   */
  @POST
  @Path("/{id}/detach_node_from_metadata_store")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  PrimitiveDTO<Boolean> detachNodeFromMetadataStore(@PathParam("id") String id)
    throws HostAdministrationException;

  /**
   * Enables metadata store on a given node.
   *
   * @param id The physical host id.
   * @return Wrapped result of the operation.
   */
  @POST
  @Path("/{id}/enable_metadata_store")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  PrimitiveDTO<Boolean> enableMetadataStore(@PathParam("id") String id)
    throws HostAdministrationException;

  /**
   * Get the health check summary for hosts.
   * @param filterCriteria filter criteria.
   * @param detailedSummary true or false .
   * @return EntityTypeHealthCheckSummaryDTO.
   */
  @GET
  @Path("/health_check_summary")
  @Cmdlets(names = {},
    addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the health check summary for Hosts.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500,
                                      message = "Any internal exception while performing"
                                                + " this operation")})
  EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForHosts(
      @ApiParam(value = "Filter criteria", required = false)
      @QueryParam("filterCriteria")
      @DefaultValue("") String filterCriteria,
      @ApiParam(value = "Detailed summary", required = false)
      @QueryParam("detailedSummary")
      boolean detailedSummary) throws HostAdministrationException;
}
