package com.brimera.prism.services.vmmanagement;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.dto.appliance.configuration.VirtualDiskDTO;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;
import com.brimera.prism.dto.stats.VMDTO;
import com.brimera.prism.exception.vmmanagement.VMAdministrationException;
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
 * VMAdministration interface defines the APIs to manage the virtualMachines
 * managed by Acropolis.
 */
@Path("/vms")
@Api(value = "/vms", description = "")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface VMAdministration {

  /**
   * This method provides the list of virtualMachines which exist in a Brimera cluster
   *
   * @param count          Maximum number of Virtual Machines to return
   * @param filterCriteria Criteria to filter the Virtual Machine list [e.g.,
   *                       clusterUUID==005b88a2-8191-329f-459d-1e0edf2a1762]
   * @param sortCriteria   Criteria to sort the Virtual Machine list [e.g.,
   *                       clusterUUID;virtualMachineName;-virtualMachineUUID (where -
   *                       indicates descending order)]
   * @return Returns the List of Virtual Machines in the provided cluster
   * @throws VMAdministrationException
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get the list of VMs.", notes = "Get the list of VMs " +
    "configured in the cluster.")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception" +
    " while performing this operation")})
  EntityCollection<VMDTO> getVMs(
      @ApiParam(value = "Number of VMs to retrieve", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Filter criteria", required = false)
      @QueryParam("filterCriteria") @DefaultValue("") String filterCriteria,
      @ApiParam(value = "Sort criteria", required = false)
      @QueryParam("sortCriteria") @DefaultValue("") String sortCriteria)
    throws VMAdministrationException;

  /**
   * The literal segment wins over the "/{vmId}" template in JAX-RS matching, so
   * "/vms/unprotected_vms" reaches this method and never getVM. Each list collects repeated query
   * parameters. For example, "?hostIds=3&hostIds=7" gives [3, 7], and an absent parameter gives an
   * empty list rather than null. A hostIds value that is not a valid long fails conversion, and
   * JAX-RS answers that with 404 before the method runs.
   */
  @GET
  @Path("/unprotected_vms")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  List<VMDTO> getUnprotectedVms(
    @QueryParam("hostIds") List<Long> hostIds,
    @QueryParam("vmNames") List<String> vmNames,
    @QueryParam("containerNames") List<String> containerNames)
    throws VMAdministrationException;

  /**
   * To get a VM details.
   *
   * @param vmId : vmId of the VM.
   * @return : Return a VM with specified id.
   * @throws VMAdministrationException : VMAdministrationException
   */
  @GET
  @Path("/{vmId}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get VM.", notes = "Get VM with the specified Id.",
    response = VMDTO.class)
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception while performing this operation")})
  VMDTO getVM(@ApiParam(value = "Id of the VM", required = true)
              @PathParam("vmId") String vmId)
    throws VMAdministrationException;

  /**
   * This method provides the statistics related to a specified virtualMachine
   * over a time interval, or the latest statistics if no time interval is provided.
   *
   * @param vmId             Identifier of the virtualMachine
   * @param metrics          property metrics of the entity like "NumberReadIOPS"
   * @param startTimeInUsecs Start time interval of the historical stats
   * @param endTimeInUsecs   End time interval of the historical stats
   * @param samplingInterval Sampling data at `interval_in_secs` during time interval
   *                         between the `start` and `end` times.
   */
  @GET
  @Path("/{vmId}/stats/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get the stats for a specified VM.", notes = "If start " +
    "time" + " and end time are included in the query string, then historical" +
    " stats are retrieved. Otherwise, the latest stats are retrieved.",
    response = StatsResponse.class)
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception while performing this operation")})
  StatsResponse getVMStats(
      @ApiParam(value = "Id of the VM", required = true) @PathParam("vmId")
        String vmId,
      @ApiParam(value = "List of metrics", required = true)
      @QueryParam("metrics")
        List<String> metrics,
      @ApiParam(value = "Start time in microseconds", required = false)
      @QueryParam("startTimeInUsecs") @DefaultValue("-1")
        long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false)
      @QueryParam("endTimeInUsecs") @DefaultValue("-1")
        long endTimeInUsecs,
      @ApiParam(value = "Sampling interval of stats", required = false)
      @QueryParam("intervalInSecs") @DefaultValue("-1")
        int samplingInterval) throws VMAdministrationException;

  /**
   * This method provides the list of alerts in the collection that match the requested parameters.
   *
   * @param startTimeInUsecs Lower limit on alert creation time
   * @param endTimeInUsecs   Upper limit on alert creation time
   * @param resolved         If true, then only those alerts that are resolved are returned. If false, then only those alerts that are not
   *                         resolved are returned.
   * @param acknowledged     If true, then only those alerts that are acknowledged are returned. If false, then only those alerts that are not
   *                         acknowledged are returned.
   */
  @GET @Path("/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get the list of alerts generated on any VM.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception while performing this operation")})
  EntityCollection<AlertDTO> getVMAlerts(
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
    throws VMAdministrationException;

  /**
   * This method provides the list of alerts for a specified virtual machine
   * in the collection that match the requested parameters.
   *
   * @param vmId             Identifier of the virtual machine.
   * @param startTimeInUsecs Lower limit on alert creation time
   * @param endTimeInUsecs   Upper limit on alert creation time
   * @param count            Maximum number of alerts to return
   * @param resolved         If true, then only those alerts that are resolved are returned. If false, then only those alerts that are not
   *                         resolved are returned.
   * @param acknowledged     If true, then only those alerts that are acknowledged are returned. If false, then only those alerts that are not
   *                         acknowledged are returned.
   */
  @GET @Path("/{vmId}/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get the list of alerts generated on a specified VM.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception while performing this operation")})
  EntityCollection<AlertDTO> getAlertsForVM(
      @ApiParam(value = "Id of a VM", required = true) @PathParam("vmId")
      String vmId,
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
    throws VMAdministrationException;

  /**
   * This method provides the list of events in the collection that match the requested parameters.
   *
   * @param startTimeInUsecs Lower limit on event creation time
   * @param endTimeInUsecs   Upper limit on event creation time
   * @param acknowledged     If true, then only those events that are acknowledged are returned. If false, then only those events that are not
   *                         acknowledged are returned.
   */
  @GET @Path("/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get the list of events generated on any VM.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception while performing this operation")})
  EntityCollection<AlertDTO> getVMEvents(
      @ApiParam(value = "Start time in microseconds", required = false)
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false)
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @ApiParam(value = "Maximum number of events", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Events which have been acknowledged", required = false)
      @QueryParam("acknowledged") Boolean acknowledged)
    throws VMAdministrationException;

  /**
   * This method provides the list of events for a specified virtual machine in the collection that match the requested parameters.
   *
   * @param vmId             Identifier of the virtual machine.
   * @param startTimeInUsecs Lower limit on event creation time
   * @param endTimeInUsecs   Upper limit on event creation time
   * @param count            Maximum number of events to return
   * @param acknowledged     If true, then only those events that are acknowledged are returned. If false, then only those events that are not
   *                         acknowledged are returned.
   */
  @GET @Path("/{vmId}/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get the list of events generated on a specified VM.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception while performing this operation")})
  EntityCollection<AlertDTO> getEventsForVM(
      @ApiParam(value = "Id of a VM", required = true) @PathParam("vmId")
      String vmId,
      @ApiParam(value = "Start time in microseconds", required = false)
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @ApiParam(value = "End time in microseconds", required = false)
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @ApiParam(value = "Maximum number of events", required = false)
      @QueryParam("count") Integer count,
      @ApiParam(value = "Events which have been acknowledged", required = false)
      @QueryParam("acknowledged") Boolean acknowledged)
    throws VMAdministrationException;

  /**
   * To get VDisks of a VM.
   *
   * @return : List of VDisks of VM.
   * @throws VMAdministrationException : VMAdministrationException
   */

  @GET
  @Path("/{vmId}/vdisks")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get the list of VDisks.", notes = "Get the list of " +
    "VDisks attached " + "to the specified VM.",
    response = VDiskDTO.class, responseContainer = "List")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception while performing this operation")})
  List<VDiskDTO>
  getVDisksInVm(@ApiParam(value = "Id of the VM", required = true)
                @PathParam("vmId") String vmId)
    throws VMAdministrationException;

  /**
   * This method provides the list of Virtual Disk in a VM.
   */
  @GET
  @Path("/{vmId}/virtual_disks")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get the list of VirtualDisks.", notes = "Get the list of " +
    "VirtualDisks attached " + "to the specified VM.",
    response = VirtualDiskDTO.class, responseContainer = "List")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception while performing this operation")})
  EntityCollection<VirtualDiskDTO>
  getVirtualDisksInVm(@ApiParam(value = "Id of the VM", required = true)
                      @PathParam("vmId") String vmId,
                      @ApiParam(value = "Sort criteria", required = false)
                      @QueryParam("sortCriteria") @DefaultValue("") String sortCriteria)
    throws VMAdministrationException;

  /**
   * This method provides the health check summary for virtualMachines
   *
   * @param filterCriteria              Criteria to filter the virtualMachine list [e.g., virtualMachineName=virtualMachine1]
   * @param detailedSummary             Boolean value indicating if detailed health summary is needed.
   */
  @GET
  @Path("/health_check_summary")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"})
  @ApiOperation(value = "Get the health check summary for VMs.", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal " +
    "exception while performing this operation")})
  EntityTypeHealthCheckSummaryDTO getHealthCheckSummaryForVMs(
    @ApiParam(value = "Filter criteria", required = false)
    @QueryParam("filterCriteria") @DefaultValue("") String filterCriteria,
    @ApiParam(value = "Detailed summary", required = false)
    @QueryParam("detailedSummary")
    boolean detailedSummary)
    throws VMAdministrationException;
}
