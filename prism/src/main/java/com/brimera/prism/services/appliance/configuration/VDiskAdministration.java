/*
 * Declares the JSON REST contract under /vdisks for virtual disks: create, get, update and delete
 * by name, listing with an optional deleted flag and name filter, per-disk stats, snapshots and
 * fast clones, NFS file snapshots, and alert and event queries. An implementing class supplies the
 * behavior; this interface only binds HTTP verbs, paths and query parameters to method arguments
 * and describes them for the API documentation. Every method carries the same cluster-function
 * include list and may throw VDiskAdministrationException. Snapshot routes come in two shapes:
 * /{name}/snapshots addresses one vdisk's snapshots, while /snapshots/{name} addresses one
 * snapshot by its own name.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.appliance.configuration.CreateFastClonesRequestDTO;
import com.brimera.prism.dto.appliance.configuration.NfsFileSnapshotResultDTO;
import com.brimera.prism.dto.appliance.configuration.NfsFileSnapshotSpecDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.exception.appliance.configuration.VDiskAdministrationException;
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
 * Provides CRUD operations on VDisks.
 */
@Path("/vdisks")
@Api(value = "/vdisks", description = "")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface VDiskAdministration {

  /**
   * Creates a vdisk.
   *
   * @param vDisk Vdisk information.
   *
   * @return Vdisk information.
   */
  @POST
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Add a VDisk.",
    notes = "Add a VDisk to the cluster."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  VDiskDTO addVDisk(@ApiParam(value = "A VDisk instance", required = true) VDiskDTO vDisk)
    throws VDiskAdministrationException;

  /**
   * Deletes a virtual disk.
   *
   * @param name Vdisk name.
   *
   * @return Whether the vdisk was deleted.
   */
  @DELETE
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Delete a VDisk.",
    notes = "Delete a VDisk with the specified name."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  PrimitiveDTO<Boolean> deleteVDisk(@ApiParam(value = "Name of the VDisk", required = true)
                                    @PathParam("name") String name)
    throws VDiskAdministrationException;

  /**
   * Updates vdisk.
   *
   * @param vDisk Vdisk information.
   *
   * @return Whether the vdisk was updated.
   */
  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Update a VDisk.",
    notes = "Update the specified VDisk."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  PrimitiveDTO<Boolean> editVDisk(@ApiParam(value = "A VDisk instance", required = true) VDiskDTO vDisk)
    throws VDiskAdministrationException;

  /**
   * Gets a virtual disk by name.
   *
   * @param name Vdisk name.
   *
   * @return Virtual disk information.
   */
  @GET
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get a VDisk.",
    notes = "Get a VDisk with the specified name."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  VDiskDTO getVDisk(@ApiParam(value = "Name of the VDisk", required = true)
                    @PathParam("name") String name)
    throws VDiskAdministrationException;

  /**
   * Get the complete list of vdisks.
   *
   * @param includeDeleted Whether to include vdisks which are marked deleted.
   * @param vdiskNames Names of the vdisks to return.
   *
   * @return List containing vdisks in the cluster.
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get the list of VDisks.",
    notes = "Get the list of VDisks configured in the cluster."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  List<VDiskDTO> getAllVDisks(@ApiParam(value = "Include deleted", required = false)
                              @QueryParam("includedeleted") @DefaultValue("false") boolean includeDeleted,
                              @ApiParam(value = "vdisk names", required = false)
                              @QueryParam("vdiskNames") List<String> vdiskNames)
    throws VDiskAdministrationException;

  /**
   * Get stats for a vdisk.
   *
   * @param name Vdisk name.
   * @param metrics Metrics to query for.
   * @param startTimeInUsecs Set the start time in microsecs epoch from which the metrics are returned.
   * @param endTimeInUsecs Set the end time in microsecs epoch until which the metrics are returned.
   * @param intervalInSecs Sampling interval of the data.
   *
   * @return Stats for a vdisk.
   */
  @GET
  @Path("/{name}/stats/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get the stats for a specified VDisk.",
    notes = "If start time and end time are included in the query string, then historical stats are "
      + "retrieved. Otherwise, the latest stats are retrieved."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  StatsResponse getVDiskStats(@ApiParam(value = "Name of the VDisk", required = true)
                              @PathParam("name") String name,
                              @ApiParam(value = "List of metrics", required = true)
                              @QueryParam("metrics") List<String> metrics,
                              @ApiParam(value = "Start time in microseconds", required = false)
                              @QueryParam("startTimeInUsecs") @DefaultValue("-1") long startTimeInUsecs,
                              @ApiParam(value = "End time in microseconds", required = false)
                              @QueryParam("endTimeInUsecs") @DefaultValue("-1") long endTimeInUsecs,
                              @ApiParam(value = "Sampling interval of stats", required = false)
                              @QueryParam("intervalInSecs") @DefaultValue("-1") int intervalInSecs)
    throws VDiskAdministrationException;

  /**
   * Takes a snapshot of a vdisk.
   *
   * @param name Vdisk name.
   * @param snapshotName Snapshot name.
   *
   * @return Snapshot information.
   */
  @POST
  @Path("/{name}/snapshots")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Snapshot a VDisk.",
    notes = "Create a Snapshot for the specified VDisk."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  VDiskDTO createSnapshot(@ApiParam(value = "Name of the VDisk", required = true)
                          @PathParam("name") String name,
                          @ApiParam(value = "Name of the Snapshot", required = true)
                          PrimitiveDTO<String> snapshotName)
    throws VDiskAdministrationException;

  /**
   * Creates a set of fast clones.
   *
   * @param request Fast clone request.
   *
   * @return Whether the clones were created.
   */
  @POST
  @Path("/fast_clone")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  PrimitiveDTO<Boolean> createFastClones(CreateFastClonesRequestDTO request) throws VDiskAdministrationException;

  /**
   * Get the complete list of snapshots.
   *
   * @return List containing all the snapshot virtual disks.
   */
  @GET
  @Path("/snapshots/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get the complete list of Snapshots.",
    notes = "Get the complete list of Snapshots in the cluster."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  List<VDiskDTO> getAllSnapshots()
    throws VDiskAdministrationException;

  /**
   * Get the snapshots for a vdisk.
   *
   * @param name Vdisk name.
   *
   * @return Snapshots for a vdisk.
   */
  @GET
  @Path("/{name}/snapshots/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get the list of Snapshots.",
    notes = "Get the list of Snapshots for the specified VDisk."
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  List<VDiskDTO> getVDiskSnapshots(@ApiParam(value = "Name of the VDisk", required = true)
                                   @PathParam("name") String name)
    throws VDiskAdministrationException;

  /**
   * Get a snapshot with a specified name.
   *
   * @param name Snapshot name.
   *
   * @return Snapshot information.
   */
  @GET
  @Path("/snapshots/{name}/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get a Snapshot.",
    notes = "Get a Snapshot with the specified name"
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  VDiskDTO getSnapshotByName(@ApiParam(value = "Name of the snapshot", required = true)
                             @PathParam("name") String name)
    throws VDiskAdministrationException;

  /**
   * Deletes a snapshot with the specified name.
   *
   * @param name Snapshot name.
   *
   * @return Whether the snapshot was deleted.
   */
  @DELETE
  @Path("/snapshots/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  PrimitiveDTO<Boolean> deleteSnapshot(@PathParam("name") String name) throws VDiskAdministrationException;

  /**
   * Snapshot NFS files.
   *
   * @param specs Snapshot file definitions.
   *
   * @return Snapshot file information.
   */
  @POST
  @Path("/snapshots/nfs/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  List<NfsFileSnapshotResultDTO> snapshotNfsFiles(List<NfsFileSnapshotSpecDTO> specs)
    throws VDiskAdministrationException;

  @GET
  @Path("/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get the list of alerts generated on any VDisk.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  EntityCollection<AlertDTO> getVDiskAlerts(@ApiParam(value = "Start time in microseconds", required = false)
                                            @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                            @ApiParam(value = "End time in microseconds", required = false)
                                            @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
                                            @ApiParam(value = "Maximum number of alerts", required = false)
                                            @QueryParam("count") Integer count,
                                            @ApiParam(value = "Alerts which have been resolved", required = false)
                                            @QueryParam("resolved") Boolean resolved,
                                            @ApiParam(value = "Alerts which have been acknowledged", required = false)
                                            @QueryParam("acknowledged") Boolean acknowledged)
    throws VDiskAdministrationException;

  /**
   * Same filters as getVDiskAlerts, narrowed to the one vdisk named by the path segment before
   * /alerts. For example, GET /vdisks/disk1/alerts?count=10 binds name to "disk1" and count to 10,
   * and leaves both time bounds, resolved and acknowledged as null. The literal trailing segment
   * keeps this route apart from /{name}/stats/, /{name}/snapshots and /{name}/events, which share
   * the same leading template.
   */
  @GET
  @Path("/{name}/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get the list of alerts generated on a specified VDisk.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  EntityCollection<AlertDTO> getAlertsForVDisk(@ApiParam(value = "Name of the VDisk", required = true)
                                               @PathParam("name") String name,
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
    throws VDiskAdministrationException;

  /**
   * Lists events across all vdisks with the same time-window, count and acknowledged filters as
   * the alert queries but no resolved filter. The result is the same EntityCollection of AlertDTO,
   * so callers tell alerts and events apart by the route they call, not by the element type. As
   * with /alerts, this literal path takes precedence over GET /{name}, and omitted parameters
   * arrive as null.
   */
  @GET
  @Path("/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get the list of events generated on any VDisk.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  EntityCollection<AlertDTO> getVDiskEvents(@ApiParam(value = "Start time in microseconds", required = false)
                                            @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                            @ApiParam(value = "End time in microseconds", required = false)
                                            @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
                                            @ApiParam(value = "Maximum number of events", required = false)
                                            @QueryParam("count") Integer count,
                                            @ApiParam(value = "Events which have been acknowledged", required = false)
                                            @QueryParam("acknowledged") Boolean acknowledged)
    throws VDiskAdministrationException;

  /**
   * Per-vdisk form of getVDiskEvents: the name comes from the path, and the other four filters are
   * optional and null when absent. For example, GET /vdisks/disk1/events?acknowledged=false binds
   * acknowledged to Boolean.FALSE, while leaving the parameter off passes null. An implementation
   * can therefore tell a request for unacknowledged events apart from a request with no
   * acknowledged filter.
   */
  @GET
  @Path("/{name}/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    },
    exclude = {}
  )
  @ApiOperation(
    value = "Get the list of events generated on a specified VDisk.",
    notes = ""
  )
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  EntityCollection<AlertDTO> getEventsForVDisk(@ApiParam(value = "Name of the VDisk", required = true)
                                               @PathParam("name") String name,
                                               @ApiParam(value = "Start time in microseconds", required = false)
                                               @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                               @ApiParam(value = "End time in microseconds", required = false)
                                               @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
                                               @ApiParam(value = "Maximum number of events", required = false)
                                               @QueryParam("count") Integer count,
                                               @ApiParam(value = "Events which have been acknowledged", required = false)
                                               @QueryParam("acknowledged") Boolean acknowledged)
    throws VDiskAdministrationException;
}
