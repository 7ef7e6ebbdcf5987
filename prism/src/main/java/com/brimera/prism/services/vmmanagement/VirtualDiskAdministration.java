/*
 * Declares the JAX-RS contract for read-only virtual disk endpoints under /virtual_disks, all
 * exchanging JSON: a filtered and sorted listing, a lookup by id, and a stats query for one disk.
 * The methods only describe routing, parameter binding and defaults. The JAX-RS runtime binds path
 * and query values to the arguments, and an implementing class does the work. The Swagger
 * annotations feed the generated API docs. Each operation lists only a 500 response for internal
 * failures, which matches every method declaring VirtualDiskAdministrationException.
 */
package com.brimera.prism.services.vmmanagement;

import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.appliance.configuration.VirtualDiskDTO;
import com.brimera.prism.exception.vmmanagement.VirtualDiskAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The class-level path and the JSON media types apply to all three methods, so the method paths
 * are relative: "/" is the collection and "/{id}" picks one disk. For the list call, count is an
 * Integer with no default, so it arrives as null when omitted, while the two criteria strings fall
 * back to their declared defaults. For stats, the path id is bound into a parameter called name.
 * Omitted start, end or interval values arrive as -1, and the operation notes return historical
 * stats only when both times are given, otherwise the latest stats.
 */
@Path("/virtual_disks")
@Api(value = "/virtual_disks", description = "")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface VirtualDiskAdministration {

  // GET /virtual_disks
  @GET
  @Path("/")
  @com.brimera.prism.annotations.Cmdlets(names = {}, addtionalInfo = "")
  @com.brimera.prism.annotations.ClusterFunctions(include = {"NDFS", "Multicluster",
      "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of VirtualDisks.", notes = "Get the list of VirtualDisks "
      + "configured in the cluster.")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<VirtualDiskDTO> getVirtualDisks(
      @ApiParam(value = "Number of VirtualDisks to retrieve", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Filter criteria", required = false)
      @QueryParam("filterCriteria") @DefaultValue("") String filterCriteria,
      @ApiParam(value = "Sort criteria", required = false)
      @QueryParam("sortCriteria") @DefaultValue("") String sortCriteria)
      throws VirtualDiskAdministrationException;

  // GET /virtual_disks/{id}
  @GET
  @Path("/{id}")
  @com.brimera.prism.annotations.Cmdlets(names = {}, addtionalInfo = "")
  @com.brimera.prism.annotations.ClusterFunctions(include = {"NDFS", "Multicluster",
      "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get VirtualDisk.", notes = "Get VirtualDisk with the specified Id.", response = VirtualDiskDTO.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  VirtualDiskDTO getVirtualDisk(@ApiParam(value = "Id of the VirtualDisk",
      required = true) @PathParam("id") String virtualDiskId)
      throws VirtualDiskAdministrationException;

  // GET /virtual_disks/{id}/stats
  @GET
  @Path("/{id}/stats/")
  @com.brimera.prism.annotations.Cmdlets(names = {}, addtionalInfo = "")
  @com.brimera.prism.annotations.ClusterFunctions(include = {"NDFS", "Multicluster",
      "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the stats for a specified VirtualDisk.", notes = "If start time " +
      "and end time are included in the query string, then historical stats are retrieved. " +
      "Otherwise, the latest stats are retrieved.",
      response = StatsResponse.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  StatsResponse getVirtualDiskStats(
      @ApiParam(value = "Id of the VirtualDisk", required = true) @PathParam("id") String name,
      @ApiParam(value = "List of metrics", required = true) @QueryParam("metrics") List<String>
          metrics,
      @ApiParam(value = "Start time in microseconds", required = false) @QueryParam("startTimeInUsecs")
      @DefaultValue("-1") long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false) @QueryParam("endTimeInUsecs")
      @DefaultValue("-1") long endTimeInUsecs,
      @ApiParam(value = "Sampling interval of stats", required = false) @QueryParam("intervalInSecs")
      @DefaultValue("-1") int samplingInterval)
      throws VirtualDiskAdministrationException;
}
