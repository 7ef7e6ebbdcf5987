package com.brimera.prism.services.alerts;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.exception.alerts.EventsAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * REST WS to manage Event's
 */
@Path("/events")
@Api(value = "/events", description = "")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public interface EventsAdministration {

  // Every operation here sits under /events, and "/" maps this call to /events itself. The
  // Consumes and Produces at interface level make each call read and write JSON. Query parameters
  // use boxed types, so an omitted parameter arrives as null instead of failing the request; the
  // implementation must accept null for any of the four. Unlike the alert queries, the event
  // queries take no resolved flag, only acknowledged. Every GET path below is a fixed literal, so
  // none of them can match another. The two PUT paths do not collide either. /acknowledge is one
  // segment and matches the bulk call, whose unannotated parameter is read from the JSON request
  // body as an array of ids. /{id}/acknowledge needs an id segment in front and passes it as a
  // path parameter. The Swagger annotations only shape the generated documentation; routing
  // depends on the JAX-RS annotations alone. Callers receive every failure as
  // EventsAdministrationException, which the ApiResponse entries document as status 500.
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of Events.", notes = "Get the list of Events " +
    "generated in the cluster.")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  public EntityCollection<AlertDTO> getEvents(
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,

    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,

    @ApiParam(value = "Maximum number of events", required = false)
    @QueryParam("count") Integer count,

    @ApiParam(value = "Events which have been acknowledged", required = false)
    @QueryParam("acknowledged") Boolean acknowledged)
    throws EventsAdministrationException;

  /**
   * Fetch the list of Events from the cluster, that are of entity type EntityType.HARDWARE.
   *
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs   End time in microseconds
   * @param count            No of events to be fetched
   * @param acknowledged     Do we want to get acknowledged events
   * @return events list
   * @throws EventsAdministrationException
   */
  @GET
  @Path("/hardware")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of hardware Events.", notes = "Get the list of hardware Events " +
    "generated in the cluster.")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  public EntityCollection<AlertDTO> getHardwareEvents(
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,

    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,

    @ApiParam(value = "Maximum number of events", required = false)
    @QueryParam("count") Integer count,

    @ApiParam(value = "Events which have been acknowledged", required = false)
    @QueryParam("acknowledged") Boolean acknowledged)
    throws EventsAdministrationException;

  /**
   * Fetch the list of Events from the cluster, that are of entity type EntityType.STORAGE.
   *
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs   End time in microseconds
   * @param count            No of events to be fetched
   * @param acknowledged     Do we want to get acknowledged events
   * @return events list
   * @throws EventsAdministrationException
   */
  @GET
  @Path("/storage")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of storage Events.", notes = "Get the list of storage Events " +
    "generated in the cluster.")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  public EntityCollection<AlertDTO> getStorageEvents(
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,

    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,

    @ApiParam(value = "Maximum number of events", required = false)
    @QueryParam("count") Integer count,

    @ApiParam(value = "Events which have been acknowledged", required = false)
    @QueryParam("acknowledged") Boolean acknowledged)
    throws EventsAdministrationException;

  /**
   * Fetch the list of Events from the cluster, that are of entity type EntityType.BACKUP.
   *
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs   End time in microseconds
   * @param count            No of events to be fetched
   * @param acknowledged     Do we want to get acknowledged events
   * @return events list
   * @throws EventsAdministrationException
   */
  @GET
  @Path("/backup")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public EntityCollection<AlertDTO> getBackupEvents(
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,

    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,

    @QueryParam("count") Integer count,

    @QueryParam("acknowledged") Boolean acknowledged)
    throws EventsAdministrationException;

  /**
   * Fetch the list of Events from the cluster, that are of entity type EntityType.DR.
   *
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs   End time in microseconds
   * @param count            No of events to be fetched
   * @param acknowledged     Do we want to get acknowledged events
   * @return events list
   * @throws EventsAdministrationException
   */
  @GET
  @Path("/dr")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public EntityCollection<AlertDTO> getDrEvents(
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,

    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,

    @QueryParam("count") Integer count,

    @QueryParam("acknowledged") Boolean acknowledged)
    throws EventsAdministrationException;

  /**
   * Fetch the list of Events from the cluster, that are of entity type EntityType.VM.
   *
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs   End time in microseconds
   * @param count            No of events to be fetched
   * @param acknowledged     Do we want to get acknowledged events
   * @return events list
   * @throws EventsAdministrationException
   */
  @GET
  @Path("/vm")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public EntityCollection<AlertDTO> getVMEvents(
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,

    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,

    @QueryParam("count") Integer count,

    @QueryParam("acknowledged") Boolean acknowledged)
    throws EventsAdministrationException;

  /**
   * Fetch the list of Events from the cluster, that are of entity type EntityType.LICENSE.
   *
   * @param startTimeInUsecs Start time in microseconds
   * @param endTimeInUsecs   End time in microseconds
   * @param count            No of events to be fetched
   * @param acknowledged     Do we want to get acknowledged events
   * @return events list
   * @throws EventsAdministrationException
   */
  @GET
  @Path("/license")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public EntityCollection<AlertDTO> getLicenseEvents(
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,

    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,

    @QueryParam("count") Integer count,

    @QueryParam("acknowledged") Boolean acknowledged)
    throws EventsAdministrationException;

  /**
   * Acknowledge the event given by the id
   *
   * @param id Event Id
   * @return PrimitiveDTO<Boolean> A boolean value indicating whether event was acknowledged
   * @throws EventsAdministrationException
   */
  @PUT
  @Path("/{id}/acknowledge")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Acknowledge Event.", notes = "Acknowledge Event with the specified Id.")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  public PrimitiveDTO<Boolean> acknowledgeEvent(
    @ApiParam(value = "Event Id", required = true)
    @PathParam("id") String id)
    throws EventsAdministrationException;

  /**
   * Marks the events given by the list of id's as acknowledged
   *
   * @param eventIds List of event id's to be acknowledged
   * @return A boolean list value indicating whether each event was acknowledged
   * @throws EventsAdministrationException
   */
  @PUT
  @Path("/acknowledge")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public List<Boolean> acknowledgeEvents(List<String> eventIds) throws EventsAdministrationException;
}
