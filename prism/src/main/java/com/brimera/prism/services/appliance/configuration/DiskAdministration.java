package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.appliance.configuration.DiskDTO;
import com.brimera.prism.dto.appliance.configuration.DiskTombstoneDTO;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.exception.appliance.configuration.DiskAdministrationException;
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
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * Service for the URL - /disks
 */
@Path("/disks")
@Api(value = "/disks", description = "")
@Consumes({ "application/json" })
@Produces({ "application/json" })
public interface DiskAdministration {

  /**
   * Get a Disk with the specified id.
   *
   * @param diskId - Id of the Disk.
   *
   * @return DiskDTO - A Disk object
   */
  @GET
  @Path("/{id}")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  @ApiOperation( value = "Get a Disk.", notes = "Get a Disk with the specified id." )
  @ApiResponses(
      @ApiResponse( code = 500, message = "Any internal exception while performing this operation" )
  )
  DiskDTO getDisk( @ApiParam( value = "Id of the Disk", required = true ) @PathParam( "id" ) String diskId )
    throws DiskAdministrationException;

  /**
   * Get list of Disks configured in the cluster.
   *
   * @param count - number of Disks to retrieve
   * @param filterCriteria - filter criteria
   * @param sortCriteria - sort criteria
   *
   * @return EntityCollection<DiskDTO> - List of all Disks
   */
  @GET
  @Path("/")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  @ApiOperation(
      value = "Get the list of Disks.",
      notes = "Get the list of Disks configured in the cluster."
  )
  @ApiResponses(
      @ApiResponse( code = 500, message = "Any internal exception while performing this operation" )
  )
  EntityCollection<DiskDTO> getDisks(
    @ApiParam( value = "Number of Disks to retrieve", required = false ) @QueryParam( "count" ) Integer count,
    @ApiParam( value = "Filter criteria", required = false ) @QueryParam( "filterCriteria" ) @DefaultValue( "" ) String filterCriteria,
    @ApiParam( value = "Sort criteria", required = false ) @QueryParam( "sortCriteria" ) @DefaultValue( "" ) String sortCriteria )
    throws DiskAdministrationException;

  /**
   * Get the list of Disk tombstone entries in the cluster.
   *
   * @return DiskTombstoneEntries
   */
  @GET
  @Path("/tombstone_entries")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  List<DiskTombstoneDTO> getDiskTombstoneEntries() throws DiskAdministrationException;

  /**
   * Get the stats for a specified disk.
   * If startime and endTime is included in the queryString, then historical stats is retrieved.
   * Otherwise latest stats is retrieved.
   *
   * @param id - Id of the disk
   * @param metricNames - List of metrics
   * @param startTime - Start time in microseconds
   * @param endTime - End time in microseconds
   * @param samplingInterval - sampling interval of stats in seconds
   *
   * @return StatsResponse
   */
  @GET
  @Path("/{id}/stats/")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  @ApiOperation(
      value = "Get the stats for a specified Disk.",
      notes = "If start time and end time are included in the query string, then historical stats are retrieved. " +
              "Otherwise, the latest stats are retrieved."
  )
  @ApiResponses(
      @ApiResponse( code = 500, message = "Any internal exception while performing this operation" )
  )
  StatsResponse getDiskStats(
    @ApiParam( value = "Id of a Disk", required = true ) @PathParam( "id" ) String id,
    @ApiParam( value = "List of metrics", required = true ) @QueryParam( "metrics" ) List<String> metricNames,
    @ApiParam( value = "Start time in microseconds", required = false ) @QueryParam( "startTimeInUsecs" )
                                                                        @DefaultValue ( "-1" ) long startTime,
    @ApiParam( value = "End time in microseconds", required = false ) @QueryParam( "endTimeInUsecs" )
                                                                     @DefaultValue ( "-1" ) long endTime,
    @ApiParam( value = "Sampling interval of stats", required = false ) @QueryParam( "intervalInSecs" )
                                                                        @DefaultValue ( "-1" ) int samplingInterval )
    throws DiskAdministrationException;

  /*
   * Update the storage tier of a disk.
   */
  @PUT
  @Path("/{id}/storage_tier")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  PrimitiveDTO<Boolean> updateStorageTierOfDisk(
    @ApiParam( value = "Id of a disk", required = true ) @PathParam( "id" ) String diskId,
    PrimitiveDTO<String> primitiveDTO )
    throws DiskAdministrationException;

  /**
   * Marks the specified disk for removal.
   * Optional parameter "force" can be specified,
   * which will ignore all the system validations.
   *
   * @param id - Id of the disk to be removed.
   * @param force - Force the operation
   *
   * @return PrimitiveDTO
   */
  @DELETE
  @Path("/{id}")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  @ApiOperation(
      value = "Mark specified Disk for Removal.",
      notes = "Mark specified Disk for removal. Use 'force' option to ignore all the system validations."
  )
  @ApiResponses(
      @ApiResponse( code = 500, message = "Any internal exception while performing this operation" )
  )
  PrimitiveDTO<Boolean> beginRemoveDisk( @ApiParam( value = "Id of a Disk", required = true )
                                         @PathParam( "id" ) String id,
                                         @ApiParam( value = "Force the operation", required = false )
                                         @QueryParam( "force" ) @DefaultValue ( "false" ) boolean force  )
    throws DiskAdministrationException;

  /**
   * Remove reference of the specified disk from the tombstone entry.
   *
   * @param serialNumber unique id of disk - serial number
   *
   * @return PrimitiveDTO
   */
  @DELETE
  @Path("/tombstone_entries/{serialnumber}")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  PrimitiveDTO<Boolean> deleteDiskTombstoneEntry( @PathParam( value = "serialnumber" ) String serialNumber )
    throws DiskAdministrationException;

  // Updates a Disk from the JSON request body and reports the outcome as a boolean wrapped in a
  // PrimitiveDTO. The disk is chosen by the contents of the DiskDTO, not by a path id as in the
  // other per-disk operations. The path is the same "/" that getDisks serves; JAX-RS tells the two
  // apart only by HTTP method, so this must stay a PUT unless the path changes too. The dto
  // parameter has no PathParam or QueryParam, which makes it the request entity; JAX-RS allows
  // only one such parameter per method, so any further input has to come through an annotated
  // parameter. Failures surface as DiskAdministrationException.
  @PUT
  @Path( "/")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  PrimitiveDTO<Boolean> editDisk(  @ApiParam( value = "", required = true ) DiskDTO dto )
    throws DiskAdministrationException;

  /**
   * Mark Disk as ONLINE.
   *
   * @param id - Id of the disk
   *
   * @return PrimitiveDTO
   */
  @PUT
  @Path("/{id}/mark_online")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  PrimitiveDTO<Boolean> markDiskOnline( @PathParam( value = "id" ) String id )
    throws DiskAdministrationException;

  /**
   * Get the list of disk alerts in the cluster.
   *
   * @param startTime - Start time in micro seconds
   * @param endTime - End time in micro seconds
   * @param numDiskAlerts - Max number of alerts
   * @param resolved - Resolved alerts
   * @param acknowledged - Acknowledged alerts
   *
   * @return EntityCollection<AlertDTO>
   */
  @GET
  @Path("/alerts")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  @ApiOperation(
      value = "Get the list of alerts generated on any Disk.",
      notes = ""
  )
  @ApiResponses(
      @ApiResponse( code = 500, message = "Any internal exception while performing this operation" )
  )
  EntityCollection<AlertDTO> getDiskAlerts(
    @ApiParam( value = "Start time in microseconds", required = false ) @QueryParam(
      "startTimeInUsecs" ) Long startTime,
    @ApiParam( value = "End time in microseconds", required = false ) @QueryParam( "endTimeInUsecs" )
                                                                     Long endTime,
    @ApiParam( value = "Maximum number of alerts", required = false ) @QueryParam( "count" ) Integer numDiskAlerts,
    @ApiParam( value = "Alerts which have been resolved", required = false ) @QueryParam( "resolved" ) Boolean resolved,
    @ApiParam( value = "Alerts which have been acknowledged", required = false ) @QueryParam( "acknowledged" )
    Boolean acknowledged ) throws DiskAdministrationException;

  /**
   * Get the list of disk alerts for a specified disk.
   *
   * @param diskId - Disk Id.
   * @param startTime - Start time in micro seconds
   * @param endTime - End time in micro seconds
   * @param numDiskAlerts - Max number of alerts
   * @param resolved - Resolved alerts
   * @param acknowledged - Acknowledged alerts
   *
   * @return EntityCollection<AlertDTO>
   */
  @GET
  @Path("/{id}/alerts")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  @ApiOperation(
      value = "Get the list of alerts generated on a specified Disk.",
      notes = ""
  )
  @ApiResponses(
      @ApiResponse( code = 500, message = "Any internal exception while performing this operation" )
  )
  EntityCollection<AlertDTO> getAlertsForDisk( @ApiParam( value = "Id of a Disk", required = true ) @PathParam( "id" )
                                            String diskId,
                                            @ApiParam( value = "Start time in microseconds", required = false )
                                            @QueryParam( "startTimeInUsecs" ) Long startTime,
                                            @ApiParam( value = "End time in microseconds", required = false )
                                            @QueryParam( "endTimeInUsecs" ) Long endTime,
                                            @ApiParam( value = "Maximum number of alerts", required = false )
                                            @QueryParam( "count" ) Integer numDiskAlerts,
                                            @ApiParam( value = "Alerts which have been resolved", required = false )
                                            @QueryParam( "resolved" ) Boolean resolved,
                                            @ApiParam( value = "Alerts which have been acknowledged", required = false )
                                            @QueryParam( "acknowledged" ) Boolean acknowledged
  ) throws DiskAdministrationException;

  /**
   * Get the list of disk events in the cluster.
   * @param startTime - Start time in micro seconds
   * @param endTime - End time in micro seconds
   * @param numDiskEvents - Number of disk events
   * @param acknowledged - Acknowledged events
   * @return EntityCollection<AlertDTO>
   */
  @GET
  @Path("/events")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  @ApiOperation(
      value = "Get the list of events generated on any Disk.",
      notes = ""
  )
  @ApiResponses(
      @ApiResponse( code = 500, message = "Any internal exception while performing this operation" )
  )
  EntityCollection<AlertDTO> getDiskEvents( @ApiParam( value = "Start time in microseconds", required = false )
                                         @QueryParam( "startTimeInUsecs" ) Long startTime,
                                         @ApiParam( value = "End time in microseconds", required = false )
                                         @QueryParam( "endTimeInUsecs" ) Long endTime,
                                         @ApiParam( value = "Maximum number of events", required = false )
                                         @QueryParam( "count" ) Integer numDiskEvents,
                                         @ApiParam( value = "Events which have been acknowledged", required = false )
                                         @QueryParam( "acknowledged" ) Boolean acknowledged
  ) throws DiskAdministrationException;

  /**
   * Get the list of disk events for a specified disk.
   *
   * @param diskId - Disk Id.
   * @param startTime - Start time in micro seconds
   * @param endTime - End time in micro seconds
   * @param numDiskEvents - Number of disk events
   * @param acknowledged - Acknowledged events
   *
   * @return EntityCollection<AlertDTO>
   */
  @GET
  @Path("/{id}/events")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  @ApiOperation(
      value = "Get the list of events generated on a specified Disk.",
      notes = ""
  )
  @ApiResponses(
      @ApiResponse( code = 500, message = "Any internal exception while performing this operation" )
  )
  EntityCollection<AlertDTO> getEventsForDisks(@ApiParam( value = "Id of a Disk", required = true ) @PathParam( "id" )
                                                  String diskId,
                                               @ApiParam( value = "Start time in microseconds", required = false )
                                               @QueryParam( "startTimeInUsecs" ) Long startTime,
                                               @ApiParam( value = "End time in microseconds", required = false )
                                               @QueryParam( "endTimeInUsecs" ) Long endTime,
                                               @ApiParam( value = "Maximum number of events", required = false )
                                               @QueryParam( "count" ) Integer numDiskEvents,
                                               @ApiParam( value = "Events which have been acknowledged", required = false )
                                               @QueryParam( "acknowledged" ) Boolean acknowledged
  ) throws DiskAdministrationException;

  /**
   * Get the health check summary for the Disks.
   *
   * @param filterCriteria - filter criteria
   * @param detailedSummary - detailed summary
   *
   * @return EntityTypeHealthCheckSummaryDTO - Health Check statistics for the Disks
   */
  @GET
  @Path("/health_check_summary")
  @Cmdlets(
      names = {},
      addtionalInfo = ""
  )
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
      exclude = {}
  )
  @ApiOperation(
      value = "Get the health check summary for the Disks.",
      notes = ""
  )
  @ApiResponses(
      @ApiResponse( code = 500, message = "Any internal exception while performing this operation" )
  )
  EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForDisks(@ApiParam( value = "Filter criteria", required = false )
                                                                @QueryParam( "filterCriteria" ) @DefaultValue( "" )
                                                                  String filterCriteria,
                                                                @ApiParam( value = "Detailed summary", required = false )
                                                                @QueryParam( "detailedSummary" ) boolean detailedSummary
  ) throws DiskAdministrationException;
}
