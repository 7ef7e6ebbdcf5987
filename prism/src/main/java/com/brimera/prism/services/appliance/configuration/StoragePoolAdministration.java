/*
 * Declares the JAX-RS resource contract for storage pools under /storage_pools, exchanging JSON,
 * with Swagger annotations documenting each operation and Cmdlets and ClusterFunctions annotations
 * tagging it. Create and update both target the collection root and carry the pool in the request
 * body, while get, delete, stats and per-pool alerts and events address one pool by the {id} path
 * segment. JAX-RS binds the query parameters: primitive ones fall back to their @DefaultValue,
 * while boxed ones arrive as null when omitted, so the implementation can tell an absent value
 * from a given one. Every operation declares StoragePoolAdministrationException and documents a
 * 500 response for internal failures.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.appliance.configuration.StoragePoolDTO;
import com.brimera.prism.exception.appliance.configuration.StoragePoolAdministrationException;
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

/**
 * Storage pool administration service interface.
 */
@Path("/storage_pools")
@Api(value = "/storage_pools", description = "")
@Consumes("application/json")
@Produces("application/json")
public interface StoragePoolAdministration {

  /**
   * POST to the collection root. force is read from ?force= and is false when absent, so a plain
   * request never forces the add. The body parameter is documented under the name storage-pool.
   */
  @POST
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Add a Storage Pool.", notes = "Add a Storage Pool to the " +
    "cluster.")
  @ApiResponses({
    // The message is split with + yet stays a compile-time constant, which annotation values must
    // be.
    @ApiResponse(code = 500, message = "Any internal exception while performing " +
      "this operation")
  })
  PrimitiveDTO<Boolean> addStoragePool(
    @ApiParam(value = "A Storage Pool instance", required = true,
      name = "storage-pool") StoragePoolDTO storagePool,
    @ApiParam(value = "Force the operation", required = false)
    @DefaultValue("false") @QueryParam("force") boolean force)
    throws StoragePoolAdministrationException;

  /**
   * DELETE addressed by the id path segment. The id is bound as a String, so no format check
   * happens during binding, and any non-empty segment reaches the implementation.
   */
  @DELETE
  @Path("/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Delete a Storage Pool.", notes = "Delete a Storage Pool " +
    "with the specified id from the cluster.")
  @ApiResponses({
    @ApiResponse(code = 500, message = "Any internal exception while performing " +
      "this operation")
  })
  PrimitiveDTO<Boolean> deleteStoragePool(
    @ApiParam(value = "Id of the Storage Pool", required = true)
    @PathParam("id") String id)
    throws StoragePoolAdministrationException;

  /**
   * PUT also maps to the collection root, so the pool to update is identified by the body, not the
   * URL. Create and update on this path differ only by HTTP method. force again defaults to false.
   */
  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Update a Storage Pool.", notes = "Update the specified " +
    "Storage Pool.")
  @ApiResponses({
    @ApiResponse(code = 500, message = "Any internal exception while performing " +
      "this operation")
  })
  PrimitiveDTO<Boolean> editStoragePool(
    @ApiParam(value = "An Storage Pool instance", required = true)
    StoragePoolDTO storagePool,
    @ApiParam(value = "Force the operation", required = false, name = "force")
    @DefaultValue("false") @QueryParam("force") boolean force)
    throws StoragePoolAdministrationException;

  /**
   * GET /storage_pools/{id}. The literal /alerts/ and /events/ paths below have more literal
   * characters, so JAX-RS matching prefers them over this template. GET /storage_pools/alerts
   * therefore reaches getStoragePoolAlerts and is not read as a pool with the id alerts.
   */
  @GET
  @Path("/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get a Storage Pool.", notes = "Get a Storage Pool with " +
    "the specified id.",
    response = StoragePoolDTO.class)
  @ApiResponses({
    @ApiResponse(code = 500, message = "Any internal exception while performing " +
      "this operation")
  })
  StoragePoolDTO getStoragePool(
    @ApiParam(value = "Id of the Storage Pool", required = true)
    @PathParam("id") String id)
    throws StoragePoolAdministrationException;

  /**
   * count is a boxed Integer with no default, so omitting it yields null, not zero. filterCriteria
   * and sortCriteria become the empty string when absent.
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of Storage Pools.", notes = "Get the list of " +
    "Storage Pools configured in the cluster.")
  @ApiResponses({
    @ApiResponse(code = 500, message = "Any internal exception while performing " +
      "this operation")
  })
  EntityCollection<StoragePoolDTO> getStoragePools(
    @ApiParam(value = "Number of Storage Pools to retrieve", required = false)
    @QueryParam("count") Integer count,
    @ApiParam(value = "Filter criteria", required = false)
    @DefaultValue("")
    @QueryParam("filterCriteria") String filterCriteria,
    @ApiParam(value = "Sort criteria", required = false)
    @DefaultValue("")
    @QueryParam("sortCriteria") String sortCriteria)
    throws StoragePoolAdministrationException;

  /**
   * Start, end and interval fall back to -1 when omitted, which lets the implementation see that
   * they were not given. Per the notes, a request without start and end gets the latest stats, and
   * one with both gets history. metrics is multi-valued: ?metrics=a&metrics=b binds as the list
   * [a, b], and an absent parameter as an empty list.
   */
  @GET
  @Path("/{id}/stats/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the stats for a specified Storage Pool.", notes =
    "If start time and end time are included in the query string, then " +
      "historical stats are retrieved. Otherwise, the latest stats are retrieved.",
    response = StatsResponse.class)
  @ApiResponses({
    @ApiResponse(code = 500, message = "Any internal exception while performing " +
      "this operation")
  })
  StatsResponse getStoragePoolStats(
    @ApiParam(value = "Id of a Storage Pool", required = true)
    @PathParam("id") String id,
    @ApiParam(value = "List of metrics", required = true)
    @QueryParam("metrics") List<String> metrics,
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") @DefaultValue("-1") long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") @DefaultValue("-1") long endTimeInUsecs,
    @ApiParam(value = "Sampling interval of stats", required = false)
    @QueryParam("intervalInSecs") @DefaultValue("-1") int intervalInSecs)
    throws StoragePoolAdministrationException;

  /**
   * Alerts across all pools. Every filter is a boxed type without a default, so an omitted filter
   * arrives as null and can be told apart from an explicit false or zero.
   */
  @GET
  @Path("/alerts/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of alerts generated on any Storage Pool.", notes = "")
  @ApiResponses({
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getStoragePoolAlerts(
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
    throws StoragePoolAdministrationException;

  /**
   * Takes the same filters as getStoragePoolAlerts, narrowed to the pool in the path. The literal
   * alerts segment after {id} keeps this distinct from getStoragePool and getStoragePoolStats.
   */
  @GET
  @Path("/{id}/alerts/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of alerts generated on a specified Storage Pool.", notes = "")
  @ApiResponses({
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getAlertsForStoragePool(
    @ApiParam(value = "Id of a Storage Pool", required = true)
    @PathParam("id") String id,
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
    throws StoragePoolAdministrationException;

  /**
   * Events come back as AlertDTO entries in the same collection type as alerts. Unlike the alert
   * queries, there is no resolved filter, only acknowledged, and each omitted filter is null.
   */
  @GET
  @Path("/events/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of events generated on any Storage Pool.", notes = "")
  @ApiResponses({
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getStoragePoolEvents(
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of events", required = false)
    @QueryParam("count") Integer count,
    @ApiParam(value = "Events which have been acknowledged", required = false)
    @QueryParam("acknowledged") Boolean acknowledged)
    throws StoragePoolAdministrationException;

  /**
   * Per-pool variant of getStoragePoolEvents, keyed by the {id} segment, with the same nullable
   * time, count and acknowledged filters.
   */
  @GET
  @Path("/{id}/events/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of events generated on a specified Storage Pool.", notes = "")
  @ApiResponses({
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getEventsForStoragePool(
    @ApiParam(value = "Id of a Storage Pool", required = true)
    @PathParam("id") String id,
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of events", required = false)
    @QueryParam("count") Integer count,
    @ApiParam(value = "Events which have been acknowledged", required = false)
    @QueryParam("acknowledged") Boolean acknowledged)
    throws StoragePoolAdministrationException;
}
