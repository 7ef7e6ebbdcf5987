package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.ServiceCenterDTO;
import com.brimera.prism.exception.appliance.configuration.ServiceCenterAdministrationException;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Every route is under /service_centers and exchanges JSON. The collection path "/" carries three
 * operations told apart by method: POST adds, GET lists and PUT edits. PUT identifies the center
 * from the body, not the URL. /{name} addresses one center by name for GET and DELETE. Add, edit
 * and delete report success as a PrimitiveDTO<Boolean> and do not return the stored object. The
 * list is typed as a Collection, but Swagger documents it as a List, so callers should not assume
 * any particular ordering from the Java type. Every operation declares a 500 response for internal
 * failures and throws ServiceCenterAdministrationException, so callers handle one error type
 * across all five operations.
 */
@Path ("/service_centers")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public interface ServiceCenterAdministration {

  /**
   * POST /service_centers
   * Add a service center to the cluster.
   *
   * @param  serviceCenter  ServiceCenter to be added.
   *
   * @return True if the ServiceCenter is added successfully, otherwise false
   */
  @POST
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Add a Service Center.", notes = "Add a Service Center to the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500,
    message = "Any internal exception while performing this operation") })
  PrimitiveDTO<Boolean> addServiceCenter(@ApiParam(
    value = "A Service Center instance",
    required = true) ServiceCenterDTO serviceCenter)
    throws ServiceCenterAdministrationException;

  /**
   * GET /service_centers/{name}
   * Get the details of a Service Center.
   *
   * @param  name  Name of the Service Center that should be returned.
   *
   * @return  The service center with the specified name.
   */
  @GET
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Get a Service Center.", notes = "Get a Service Center with the specified "
    + "name.", response = ServiceCenterDTO.class)
  @ApiResponses(value = { @ApiResponse(code = 500,
    message = "Any internal exception while performing this operation") })
  ServiceCenterDTO getServiceCenter(@ApiParam(
    value = "Name of a Service Center",
    required = true) @PathParam ("name") String name)
    throws ServiceCenterAdministrationException;

  /**
   * Get the Service Center configured in the cluster.
   * @return List of the service centers configured in the cluster.
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Get the list of Service Centers.", notes = "Get the list of Service "
    + "Centers configured in the cluster.",
                response = ServiceCenterDTO.class, responseContainer = "List")
  @ApiResponses(value = { @ApiResponse(code = 500,
    message = "Any internal exception while performing this operation") })
  Collection<ServiceCenterDTO> getServiceCenters()
    throws ServiceCenterAdministrationException;

  /**
   * PUT /service_centers
   * Edit a Service Center.
   *
   * @param serviceCenter Service center to be edited.
   *
   * @return True if the ServiceCenter is edited successfully, otherwise false
   */
  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Update a Service Center.", notes = "Update the specified Service Center.")
  @ApiResponses(value = { @ApiResponse(code = 500,
    message = "Any internal exception while performing this operation") })
  PrimitiveDTO<Boolean> editServiceCenter(@ApiParam(
    value = "A Service Center instance",
    required = true) ServiceCenterDTO serviceCenter)
    throws ServiceCenterAdministrationException;

  /**
   * DELETE /service_centers/{name}
   * Delete the specified Service Center.
   *
   * @param  name  Name of the Service Center to be deleted.
   *
   * @return True if the ServiceCenter is deleted successfully, otherwise false
   */
  @DELETE
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Delete the specified Service Center.", notes = "Delete a Service Center "
    + "with the specified name.")
  @ApiResponses(value = { @ApiResponse(code = 500,
    message = "Any internal exception while performing this operation") })
  PrimitiveDTO<Boolean> deleteServiceCenter(@ApiParam(
    value = "Name of a Service Center",
    required = true) @PathParam ("name") String name)
    throws ServiceCenterAdministrationException;

}
