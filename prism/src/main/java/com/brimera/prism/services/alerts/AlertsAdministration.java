/*
 * Declares the REST contract for alert administration as a JAX-RS interface, whose methods a
 * JAX-RS runtime binds to HTTP GET and PUT requests beneath /alerts. The runtime turns query
 * strings, path segments and JSON bodies into Java arguments and serializes the returned DTOs back
 * to JSON. Seven GET endpoints list alerts, and each takes the same optional time window, count
 * and resolved/acknowledged flags. The remaining endpoints resolve or acknowledge alerts, either
 * one at a time by path id or in bulk from a JSON list of ids; they also read and update per-type
 * alert metadata and read and update the alert configuration. The interface declares no fields, so
 * any behavior and state belong to the class that implements it, and every method declares
 * AlertsAdministrationException.
 */
package com.brimera.prism.services.alerts;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.alerts.AlertTypeMetadataDTO;
import com.brimera.prism.dto.appliance.configuration.AlertConfigDTO;
import com.brimera.prism.exception.alerts.AlertsAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Consumes("application/json")
@Produces("application/json")
@Path("/alerts")
@Api(value = "/alerts", description = "")
public interface AlertsAdministration {

  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/hardware")
  @ApiOperation(value = "Get the list of hardware Alerts.",
    notes = ("Get the list of hardware Alerts generated in the cluster."))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  EntityCollection<AlertDTO> getHardwareAlerts(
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
    throws AlertsAdministrationException;

  /**
   * Storage alert listing, with the same five optional filters and the same null-when-absent
   * binding as the hardware endpoint. JAX-RS converts a Boolean query value through its String
   * constructor or valueOf, so only "true" in any letter case yields true. A request with
   * resolved=yes or resolved=1 binds false rather than failing.
   */
  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/storage")
  @ApiOperation(value = "Get the list of storage Alerts.",
    notes = ("Get the list of storage Alerts generated in the cluster."))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  EntityCollection<AlertDTO> getStorageAlerts(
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
    throws AlertsAdministrationException;

  /**
   * Backup alert listing. It carries only the JAX-RS bindings and no ApiOperation or ApiParam
   * metadata, so the parameter descriptions written on the hardware and storage endpoints are not
   * attached here, even though the parameters match. If a value cannot be converted, such as
   * count=ten or startTimeInUsecs=abc, the JAX-RS runtime answers 404 Not Found before the method
   * is called, because that is how it maps conversion failures on query parameters.
   */
  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/backup")
  EntityCollection<AlertDTO> getBackupAlerts(
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @QueryParam("count") Integer count,
      @QueryParam("resolved") Boolean resolved,
      @QueryParam("acknowledged") Boolean acknowledged)
      throws AlertsAdministrationException;

  /**
   * Alert listing under /dr, with the same filter set and binding as getBackupAlerts. The start
   * and end times are independent parameters, so a request may supply only one bound. This
   * signature places no constraint on start preceding end, so any such check belongs to the
   * implementing class.
   */
  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/dr")
  EntityCollection<AlertDTO> getDrAlerts(
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @QueryParam("count") Integer count,
      @QueryParam("resolved") Boolean resolved,
      @QueryParam("acknowledged") Boolean acknowledged)
      throws AlertsAdministrationException;

  /**
   * VM alert listing at /alerts/vm. Because count is an Integer rather than an int, an omitted
   * count stays null instead of becoming 0, so a caller that sends no count can be told apart from
   * one asking for zero alerts.
   */
  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/vm")
  EntityCollection<AlertDTO> getVMAlerts(
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @QueryParam("count") Integer count,
      @QueryParam("resolved") Boolean resolved,
      @QueryParam("acknowledged") Boolean acknowledged)
      throws AlertsAdministrationException;

  /**
   * License alert listing, the last of the category endpoints. It shares the five-parameter filter
   * shape, the EntityCollection<AlertDTO> result and the AlertsAdministrationException contract
   * with the others. The parameters are declared separately on each method rather than shared, so
   * a change to the filter set has to be repeated on every category method and on getAlerts to
   * keep them aligned.
   */
  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/license")
  EntityCollection<AlertDTO> getLicenseAlerts(
      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
      @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
      @QueryParam("count") Integer count,
      @QueryParam("resolved") Boolean resolved,
      @QueryParam("acknowledged") Boolean acknowledged)
      throws AlertsAdministrationException;

  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/")
  @ApiOperation(value = "Get the list of Alerts.",
    notes = ("Get the list of Alerts generated in the cluster."))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  EntityCollection<AlertDTO> getAlerts(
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
      throws AlertsAdministrationException;

  /**
   * Resolves an Alert.
   */
  @PUT
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/{id}/resolve")
  @ApiOperation(value = "Resolve Alert.",
    notes = ("Resolve Alert with the specified Id."))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  PrimitiveDTO<Boolean> resolveAlert(
    @ApiParam(value = "Alert Id", required = true) @PathParam("id") String id)
    throws AlertsAdministrationException;

  /**
   * Resolve Alerts.
   *
   * @param ids
   *            List of the Alerts Unique Identifiers.
   * @return List of boolean values.
   */
  @PUT
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/resolve")
  List<Boolean> resolveAlerts(List<String> ids)
    throws AlertsAdministrationException;

  /**
   * Acknowledges an Alert.
   */
  @PUT
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/{id}/acknowledge")
  @ApiOperation(value = "Acknowledge Alert.",
    notes = ("Acknowledge Alert with the specified Id."))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  PrimitiveDTO<Boolean> acknowledgeAlert(
    @ApiParam(value = "Alert Id", required = true) @PathParam("id") String id)
    throws AlertsAdministrationException;

  /**
   * Acknowledge Alerts.
   *
   * @param ids
   *            List of the Alerts Unique Identifiers.
   * @return List of boolean values.
   */
  @PUT
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/acknowledge")
  List<Boolean> acknowledgeAlerts(List<String> ids)
    throws AlertsAdministrationException;

  /**
   * Gets all the Alert metadata.
   *
   * @param ids
   *            List of Alert type ids.
   * @param excludeDisabled
   *            Exclude disabled Alerts from Alert type metadata.
   * @return List of Alert metadata.
   * @throws com.brimera.prism.exception.alerts.AlertsAdministrationException
   *             if there is any exception while performing the operation.
   */
  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/metadata")
  @ApiOperation(value = "Get the list of Alerts metadata.",
    notes = ("Get the list of Alerts metadata in the cluster."))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  Collection<AlertTypeMetadataDTO> getAlertMetadata(
    @ApiParam(value = "Alert UUIDs", required = false)
    @QueryParam("ids") List<String> ids,
    @ApiParam(value = "Exclude Disabled Alerts", required = false)
    @QueryParam("excludeDisabled") @DefaultValue("false") boolean excludeDisabled)
    throws AlertsAdministrationException;

  /**
   * Gets an {@code AlertTypeMetadataDTO} for the specified Alert type Uuid.
   *
   * @param alertTypeUuid
   *            Alert type UUID of the Alert metadata.
   * @return AlertTypeMetadataDTO alert type metadata.
   * @throws AlertsAdministrationException
   *             if there is any exception while performing the operation.
   */
  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/metadata/{alertTypeUuid}")
  @ApiOperation(value = "Get the Alert metadata.",
    notes = ("Get metadata of the Alert with the specified alert type Uuid."))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  AlertTypeMetadataDTO getAlertMetadataById(
    @ApiParam(value = "Alert type UUID of the Alert metadata.", required = true)
    @PathParam("alertTypeUuid")
    String alertTypeUuid) throws AlertsAdministrationException;

  /**
   * Updates alert metadata.
   *
   * @param metadata
   *            new metadata, cannot be null.
   * @return updated version of the AlertTypeMetadata.
   * @throws com.brimera.prism.exception.alerts.AlertsAdministrationException
   *             if there is any exception while updating.
   */
  @PUT
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/metadata/")
  @ApiOperation(value = "Update the metadata of the Alert.", notes = (""))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  AlertTypeMetadataDTO updateAlertMetadata(
    @ApiParam(value = "new metadata of the Alert.", required = true)
    AlertTypeMetadataDTO metadata)
    throws AlertsAdministrationException;

  /**
   * Obtains Alert configuration.
   *
   * @return Alert configuration.
   * @throws com.brimera.prism.exception.alerts.AlertsAdministrationException
   *             if there is any exception while reading the configuration.
   */
  @GET
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/configuration")
  @ApiOperation(
    value = "Get the Alert configuration.",
    notes = ("Get the configuration that is used to send Alert emails."))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  AlertConfigDTO getAlertConfig() throws AlertsAdministrationException;

  /**
   * Updates the Alert configuration with the values provided in {@code
   * config}.
   *
   * @param config
   *            request for Alert configuration.
   * @return updated Alert configuration.
   * @throws com.brimera.prism.exception.alerts.AlertsAdministrationException
   *             if there is any exception while updating the configuration.
   */
  @PUT
  @Cmdlets(names = {} , addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {})
  @Path("/configuration")
  @ApiOperation(
    value = "Update the Alert configuration.",
    notes = ("Update the configuration that is used to send Alert emails."))
  @ApiResponses(value = {
      @ApiResponse(code = 500,
        message = "Any internal exception" + " while performing this operation")
          })
  AlertConfigDTO updateAlertConfig(
    @ApiParam(value = "new Alert configuration.", required = true)
    AlertConfigDTO config) throws AlertsAdministrationException;

}
