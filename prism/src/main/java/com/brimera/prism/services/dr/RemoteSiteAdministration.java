/*
 * Declares the REST contract for managing remote sites as a JAX-RS interface whose implementation
 * supplies the behaviour: every method maps an HTTP verb and a path under /remote_sites to a call
 * that takes and returns JSON bodies. Calls that act on a single site take the site name from the
 * {name} path segment. Collection-wide calls such as /alerts, /events, /pending_replications/,
 * /dr_snapshots/ and /health_check_summary use fixed segments that JAX-RS matches ahead of the
 * {name} template, because literal characters win when paths are ranked. No call depends on
 * another, so clients may issue them in any order. Every method declares
 * RemoteSiteAdministrationException.
 */
package com.brimera.prism.services.dr;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.dr.DownloadDrSnapshotRequestDTO;
import com.brimera.prism.dto.dr.PendingReplicationDTO;
import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.prism.dto.dr.RemoveDrSnapshotRequestDTO;
import com.brimera.prism.dto.dr.SnapshotDTO;
import com.brimera.prism.dto.dr.TestRemoteSiteConnectionResponseDTO;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.exception.dr.RemoteSiteAdministrationException;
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

/**
 * Manage the Remote Sites of the cluster.
 */
@Path("/remote_sites")
@Api(value = "/remote_sites", description = "" +
    ""
)
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface RemoteSiteAdministration {

  /**
   * Get the list of remote sites.
   */
  @GET
  @Path("/")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(
      value = "Get the list of Remote Sites.",
      notes = "Get the list of Remote Sites configured in the cluster.",
      response = RemoteSiteDTO.class,
      responseContainer = "List")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  List<RemoteSiteDTO> getAllRemoteSites(
      @ApiParam(value = "Remote Site names", required = false)
      @QueryParam("names") List<String> names,
      @ApiParam(value = "Include deleted", required = false)
      @QueryParam("includeDeleted") @DefaultValue("false")
          boolean includeDeleted)
      throws RemoteSiteAdministrationException;

  /**
   * Get a particular remote site.
   *
   * @param name - The remote site name.
   */
  @GET
  @Path("/{name}")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(
      value = "Get a Remote Site.",
      notes = "Get a Remote Site with the specified name.",
      response = RemoteSiteDTO.class)
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  RemoteSiteDTO getRemoteSite(
      @ApiParam(value = "Name of the Remote Site", required = true) @PathParam("name") String name)
      throws RemoteSiteAdministrationException;

  /**
   * Checks connectivity to the named site and reports the outcome in a
   * TestRemoteSiteConnectionResponseDTO. Unlike most methods here it has no Swagger annotations.
   * The name is its only input, and GET passes no request body.
   */
  @GET
  @Path("/{name}/connection_status")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  TestRemoteSiteConnectionResponseDTO testRemoteSite(@PathParam("name") String name)
      throws RemoteSiteAdministrationException;

  /**
   * Add a remote site to cluster.
   *
   * @param remoteSite - The remote site info.
   */
  @POST
  @Path("/")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(
      value = "Add a Remote Site.",
      notes = "A remote cluster to be used as a DR site.",
      response = RemoteSiteDTO.class)
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  RemoteSiteDTO addRemoteSite(@ApiParam(value = "A Remote Site instance", required = true)
                                  RemoteSiteDTO remoteSite)
      throws RemoteSiteAdministrationException;

  /**
   * Update a remote site of the cluster.
   * @param remoteSite - The remote site info.
   */
  @PUT
  @Path("/")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(
      value = "Update a Remote Site.",
      notes = "Update the configuration of the specified Remote Site.",
      response = RemoteSiteDTO.class)
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  RemoteSiteDTO updateRemoteSite(@ApiParam(value = "A Remote Site instance", required = true)
                                     RemoteSiteDTO remoteSite)
      throws RemoteSiteAdministrationException;

  /**
   * Delete a remote site from the cluster.
   *
   * @param name - The remote site name.
   */
  @DELETE
  @Path("/{name}")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(value = "Delete a Remote Site.",
      notes = "Delete a Remote Site with the specified name from the cluster.")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  PrimitiveDTO<Boolean> markRemoteSiteForRemoval(@ApiParam(value =
                                                     "Name of the Remote Site", required = true)
                                                 @PathParam("name") String name)
      throws RemoteSiteAdministrationException;

  @POST
  @Path("/{name}/add_remote_ip")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  RemoteSiteDTO addRemoteIp(@PathParam("name") String name, PrimitiveDTO<String> ip)
      throws RemoteSiteAdministrationException;

  /**
   * Removes one address from the named site, taking the value from the JSON body in the same way
   * as addRemoteIp. It uses POST on its own sub-path instead of DELETE, so the value to remove
   * travels in the body rather than in the URL.
   */
  @POST
  @Path("/{name}/remove_remote_ip")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  RemoteSiteDTO removeRemoteIp(@PathParam("name") String name, PrimitiveDTO<String> ip)
      throws RemoteSiteAdministrationException;

  /**
   * Sets proxy use for the named site from the Boolean carried in the request body. The path ends
   * in a slash, unlike its neighbours, so clients should call it exactly as declared. The updated
   * site is returned.
   */
  @POST
  @Path("/{name}/proxy/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  RemoteSiteDTO enableProxy(@PathParam("name") String name, PrimitiveDTO<Boolean> enable)
      throws RemoteSiteAdministrationException;

  /**
   * Changes the bandwidth limit of the named site to the Integer in the request body and returns
   * the updated site. The contract sets no range or units on the value, so any check of its bounds
   * belongs to the implementation.
   */
  @POST
  @Path("/{name}/max_bandwidth/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  RemoteSiteDTO updateMaxBandwidth(@PathParam("name") String name, PrimitiveDTO<Integer>
      maxBandwidth)
      throws RemoteSiteAdministrationException;

  /**
   * Maps vstores to the named site. The body holds a single String, so a request naming several
   * vstores must put them all in that one value. Any splitting of the value is done by the
   * implementation.
   */
  @POST
  @Path("/{name}/map_vstore")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  RemoteSiteDTO mapVStores(@PathParam("name") String name, PrimitiveDTO<String> vstoreNames)
      throws RemoteSiteAdministrationException;

  /**
   * Reverses mapVStores for the named site, taking the vstore names from the same kind of
   * single-String body. It returns the site after the change.
   */
  @POST
  @Path("/{name}/unmap_vstore")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  RemoteSiteDTO unmapVStores(@PathParam("name") String name, PrimitiveDTO<String> vstoreNames)
      throws RemoteSiteAdministrationException;

  /**
   * Sets compression for the named site from the Boolean in the request body. It follows the same
   * POST-with-body pattern as enableProxy and returns the updated site.
   */
  @POST
  @Path("/{name}/compression")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  RemoteSiteDTO enableCompression(@PathParam("name") String name, PrimitiveDTO<Boolean> enable)
      throws RemoteSiteAdministrationException;

  /**
   * Get the list of pending replications .
   *
   * @param pdNames - Protection domain name to fetch the PendingReplicationDTOs.
   * @param remoteSiteNames - Remote site names to fetch the PendingReplicationDTOs.
   */
  @GET
  @Path("/pending_replications/")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(
      value = "Get all pending replications.",
      notes = "Get the list of backlogged/pending replications in the cluster.",
      response = PendingReplicationDTO.class,
      responseContainer = "List")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  List<PendingReplicationDTO> getPendingReplications(
      @ApiParam(value = "Protection Domain Names", required = false)
      @QueryParam("protectionDomainNames") List<String> pdNames,
      @ApiParam(value = "Remote Site Names", required = false)
      @QueryParam("remoteSiteNames") List<String> remoteSiteNames)
      throws RemoteSiteAdministrationException;

  /**
   * Get the list of pending replications in remote .
   *
   * @param name - Remote site name.
   * @param pdNames - Protection domain name to fetch the PendingReplicationDTOs.
   */
  @GET
  @Path("/{name}/pending_replications/")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(
      value = "Get all pending replications for the specified Remote Site.",
      notes = "Get the list of backlogged/pending replications for the specified Remote Site" +
          " in the cluster.",
      response = PendingReplicationDTO.class,
      responseContainer = "List")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  List<PendingReplicationDTO> getPendingReplicationsInRemote(
      @ApiParam(value = "Name of the Remote Site", required = true) @PathParam("name") String name,
      @ApiParam(value = "Names of Protection Domains", required = false)
      @QueryParam("protectionDomainNames") List<String> pdNames)
      throws RemoteSiteAdministrationException;

  /**
   * Get the list of alerts generated on any remote site.
   */
  @GET
  @Path("/alerts")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(value = "Get the list of alerts generated on any Remote Site.", notes = "")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  EntityCollection<AlertDTO> getRemoteSiteAlerts(
      @ApiParam(value = "Start time in microseconds", required = false)
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false)
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @ApiParam(value = "Maximum number of alerts", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Alerts which have been resolved", required = false)
      @QueryParam("resolved") Boolean resolved,
      @ApiParam(value = "Alerts which have been acknowledged", required = false)
      @QueryParam("acknowledged") Boolean acknowledged)
      throws RemoteSiteAdministrationException;

  /**
   * Get the list of alerts generated on the specified remote site entities.
   */
  @GET
  @Path("/{name}/alerts")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(value = "Get the list of alerts generated on a specified Remote Site.", notes = "")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  EntityCollection<AlertDTO> getAlertsForRemoteSite(
      @ApiParam(value = "Name of the Remote Site", required = true) @PathParam("name") String name,
      @ApiParam(value = "Start time in microseconds", required = false)
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false)
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @ApiParam(value = "Maximum number of alerts", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Alerts which have been resolved", required = false)
      @QueryParam("resolved") Boolean resolved,
      @ApiParam(value = "Alerts which have been acknowledged", required = false)
      @QueryParam("acknowledged") Boolean acknowledged)
      throws RemoteSiteAdministrationException;

  @GET
  @Path("/events")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(value = "Get the list of events generated on any Remote Site.", notes = "")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  EntityCollection<AlertDTO> getRemoteSiteEvents(
      @ApiParam(value = "Start time in microseconds", required = false)
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false)
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @ApiParam(value = "Maximum number of events", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Events which have been acknowledged", required = false)
      @QueryParam("acknowledged") Boolean acknowledged)
      throws RemoteSiteAdministrationException;

  /**
   * Per-site form of getRemoteSiteEvents. The site name comes from the path, and the four optional
   * filters follow the same rule: each one that is omitted arrives as null. The fixed /events
   * segment sits under {name}, so it does not clash with the collection-wide /events path.
   */
  @GET
  @Path("/{name}/events")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(value = "Get the list of events generated on a specified Remote Site.", notes = "")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  EntityCollection<AlertDTO> getEventsForRemoteSite(
      @ApiParam(value = "Name of the Remote Site", required = true) @PathParam("name") String name,
      @ApiParam(value = "Start time in microseconds", required = false)
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false)
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @ApiParam(value = "Maximum number of events", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Events which have been acknowledged", required = false)
      @QueryParam("acknowledged") Boolean acknowledged)
      throws RemoteSiteAdministrationException;

  @GET
  @Path("/{name}/stats/")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(
      value = "Get the stats for a specified Remote Site.",
      notes = "If start time and end time are included in the query string, then historical " +
          "stats are retrieved. Otherwise, the latest stats are retrieved.")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation.")
      }
  )
  StatsResponse getRemoteSiteStats(
      @ApiParam(value = "Name of the Remote Site", required = true) @PathParam("name") String name,
      @ApiParam(value = "List of metrics", required = true) @QueryParam("metrics")
          List<String> metricList,
      @ApiParam(value = "Start time in microseconds", required = false)
      @QueryParam("startTimeInUsecs") @DefaultValue("-1") long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false)
      @QueryParam("endTimeInUsecs") @DefaultValue("-1") long endTimeInUsecs,
      @ApiParam(value = "Sampling interval of stats", required = false)
      @QueryParam("intervalInSecs") @DefaultValue("-1") int intervalInSecs)
      throws RemoteSiteAdministrationException;

  /**
   * Lists snapshots across all remote sites. count is boxed, so it is null when omitted, and the
   * implementation decides what no limit means. filterCriteria and sortCriteria arrive as the
   * empty string when absent, never null. fullDetails defaults to true, so clients must send
   * fullDetails=false explicitly to get the lighter records.
   */
  @GET
  @Path("/dr_snapshots/")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(
      value = "Get the list of Snapshots.",
      notes = "Get the list of all Snapshots created in Remote Sites.")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation")
      }
  )
  EntityCollection<SnapshotDTO> getAllRemoteSiteSnapshots(
      @ApiParam(value = "Maximum number of DR Snapshots to retrieve", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Filter criteria", required = false)
      @DefaultValue("") @QueryParam("filterCriteria") String filterCriteria,
      @ApiParam(value = "Sort criteria", required = false)
      @DefaultValue("") @QueryParam("sortCriteria") String sortCriteria,
      @ApiParam(value = "Whether to include consistency group / vm details")
      @QueryParam("fullDetails") @DefaultValue("true") boolean fullDetails)
      throws RemoteSiteAdministrationException;

  /**
   * Per-site form of getAllRemoteSiteSnapshots with the same defaults. The Java parameter named
   * includeCGVMDetails is bound to the query name fullDetails, so clients must use fullDetails and
   * not the Java name.
   */
  @GET
  @Path("/{name}/dr_snapshots/")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(
      value = "Get the list of Snapshots.",
      notes = "Get the list of Snapshots created in a particular Remote Site.")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation")
      }
  )
  EntityCollection<SnapshotDTO> getSnapshotsForRemoteSite(
      @ApiParam(value = "Name of the Remote Site", required = true) @PathParam("name") String name,
      @ApiParam(value = "Maximum number of DR Snapshots to retrieve", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Filter criteria", required = false)
      @DefaultValue("") @QueryParam("filterCriteria") String filterCriteria,
      @ApiParam(value = "Sort criteria", required = false)
      @DefaultValue("") @QueryParam("sortCriteria") String sortCriteria,
      @ApiParam(value = "Whether to include consistency group / vm details")
      @QueryParam("fullDetails") @DefaultValue("true") boolean includeCGVMDetails)
      throws RemoteSiteAdministrationException;

  /**
   * Removes the snapshots listed in the RemoveDrSnapshotRequestDTO body from the named site. It is
   * a POST to a remove_list sub-path rather than a DELETE, which lets the list travel as a JSON
   * body. The PrimitiveDTO<Boolean> reports the outcome, and this method carries no Swagger
   * annotations.
   */
  @POST
  @Path("/{name}/dr_snapshots/remove_list")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  PrimitiveDTO<Boolean> removeSnapshots(@PathParam("name") String name,
                                                 RemoveDrSnapshotRequestDTO removeSnapshotList)
      throws RemoteSiteAdministrationException;

  /**
   * Starts a snapshot download for the named site, described by the DownloadDrSnapshotRequestDTO
   * body. Like removeSnapshots it reports only a Boolean wrapped in a PrimitiveDTO, not the
   * affected snapshot records.
   */
  @POST
  @Path("/{name}/dr_snapshots/download_snapshot")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  PrimitiveDTO<Boolean> downloadSnapshots(@PathParam("name") String name,
                                          DownloadDrSnapshotRequestDTO downloadSnapShot)
      throws RemoteSiteAdministrationException;

  @GET
  @Path("/health_check_summary")
  @Cmdlets(
      names = {},
      addtionalInfo =
          ""
  )
  @ClusterFunctions(include = {"NDFS", "Cloud Data Gateway"}, exclude = "Multicluster")
  @ApiOperation(value = "Get the health check summary for the Remote Sites.", notes = "")
  @ApiResponses(
      value = {
          @ApiResponse(code = 500, message =
              "Any internal exception while performing this operation")
      }
  )
  EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForRemoteSites(
      @ApiParam(value = "Filter criteria", required = false)
      @DefaultValue("") @QueryParam("filterCriteria") String filterCriteria,
      @ApiParam(value = "Detailed summary", required = false)
      @QueryParam("detailedSummary") boolean detailedSummary) throws
      RemoteSiteAdministrationException;
}
