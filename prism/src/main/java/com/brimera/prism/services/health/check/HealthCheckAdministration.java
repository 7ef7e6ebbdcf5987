/*
 * Declares the JAX-RS resource at /health_checks: a GET for the full list, a GET for one check by
 * id, and a PUT that updates a check from a JSON body. Requests and responses are JSON, the
 * Swagger annotations describe each operation and its 500 response, and every failure is declared
 * as HealthCheckAdministrationException. Unlike the Genesis and Hades resources, all three
 * operations are enabled for NDFS, Multicluster and Cloud Data Gateway and have no cmdlet names.
 */
package com.brimera.prism.services.health.check;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.health.check.HealthCheckDTO;
import com.brimera.prism.exception.health.check.HealthCheckAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/health_checks")
@Api(description = "", value = "/health_checks")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface HealthCheckAdministration {

  /**
   * The list response is documented with responseContainer List, so Swagger presents it as an
   * array of HealthCheckDTO.
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {}
  )
  @ApiOperation(value = "Get the list of Health Checks.", notes = "Get the list of Health Checks configured in the cluster.", response = HealthCheckDTO.class, responseContainer = "List")
  @ApiResponses(value = {

      @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Any internal exception while performing this operation")
  })
  public List<HealthCheckDTO> getHealthChecks()
      throws HealthCheckAdministrationException;

  /**
   * The {id} path segment is bound to healthCheckId as a plain string; no format is enforced at
   * this level.
   */
  @GET
  @Path("/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {}
  )
  @ApiOperation(value = "Get Health Check details.", notes = "Get the health check with the specified id.", response = HealthCheckDTO.class)
  @ApiResponses(value = {

      @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Any internal exception while performing this operation")
  })
  public HealthCheckDTO getHealthCheck(
      @ApiParam(value = "Id of the health check", required = true)
      @PathParam("id") String healthCheckId)
      throws HealthCheckAdministrationException;

  /**
   * PUT on the collection path with no id in the URL: the body alone identifies what is updated,
   * and the same DTO type is returned.
   */
  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
    include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
    exclude = {}
  )
  @ApiOperation(value = "Update Health Check details.", notes = "Update the specified health check details.", response = HealthCheckDTO.class)
  @ApiResponses(value = {

      @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Any internal exception while performing this operation")
  })
  public HealthCheckDTO updateHealthCheck(
      @ApiParam(value = "An Health Check instance", required = true)
      final HealthCheckDTO healthCheckDTO)
      throws HealthCheckAdministrationException;
}
