/*
 * Declares the JAX-RS contract for the rsyslog configuration under /rsyslog, exchanged as JSON. It
 * covers the whole configuration, its log servers, each server's modules and an on/off status.
 * Servers are added with POST and edited with PUT on /servers, with the server carried in the
 * request body. Deletions and module operations name the server in the path instead. Deletions
 * return a boolean wrapped in PrimitiveDTO, and the status is read and written the same way. Every
 * operation reports failure through RSyslogConfigAdministrationException, which the Swagger
 * annotations document as a 500 response.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogConfigDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerConfigDTO;
import com.brimera.prism.dto.appliance.configuration.RSyslogServerModuleDTO;
import com.brimera.prism.exception.appliance.configuration.RSyslogConfigAdministrationException;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.List;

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
 * Method paths are appended to /rsyslog, so GET /servers/{name}/modules and POST
 * /servers/{logServerName}/modules match the same URL. They are told apart by HTTP method even
 * though they name the template variable differently. In setRSyslogServerModule the unannotated
 * module parameter is the JSON request body, while deleteRSyslogServerModule takes both names from
 * the path. GET and POST /status also share a path, and the POST returns the full configuration
 * rather than only the flag.
 */
@Path("/rsyslog")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public interface RSyslogConfigAdministration {

  /**
   * GET /rsyslog
   * Get the RSyslog configurations.
   *
   * @return RSyslog configurations
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Get RSyslog configuration.",
                notes = "Get the complete RSyslog configuration",
                response = RSyslogConfigDTO.class)

  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  RSyslogConfigDTO getRSyslogConfig()
    throws RSyslogConfigAdministrationException;


  /**
   * GET /rsyslog/servers
   * Get the list of rsyslog servers.
   *
   * @return list of rsyslog servers
   */
  @GET
  @Path("/servers")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Get log servers.",
          notes = "Get log servers configured in RSyslog.",
          response = RSyslogServerConfigDTO.class,
          responseContainer = "List")
  @ApiResponses(
          @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  List<RSyslogServerConfigDTO> getRSyslogServers()
          throws RSyslogConfigAdministrationException;


  /**
   * POST /rsyslog/servers
   * Add log server to RSyslog configuration.
   *
   * @return log server configured
   */
  @POST
  @Path("/servers")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Add log server to RSyslog configuration.",
          notes = "Add log server to RSyslog configuration.",
          response = RSyslogServerConfigDTO.class)
  @ApiResponses(
          @ApiResponse(code = 500, message = "Any internal exceptiosn while performing this operation")
  )
  RSyslogServerConfigDTO setRSyslogServer(@ApiParam(value = "A log server instance", required = true)RSyslogServerConfigDTO rSyslogServerDTO)
          throws RSyslogConfigAdministrationException;


  /**
   * PUT /rsyslog/servers
   * Edit log server in RSyslog configuration.
   *
   * @return log server configured
   */
  @PUT
  @Path("/servers")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Edit log server in RSyslog configuration",
          notes = "Edit the specified log server.",
          response = RSyslogServerConfigDTO.class)
  @ApiResponses(
          @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  RSyslogServerConfigDTO updateRSyslogServer(@ApiParam(value = "A log server instance", required = true) RSyslogServerConfigDTO rSyslogServerDTO)
          throws RSyslogConfigAdministrationException;

  /**
   * DELETE /rsyslog/servers/{name}
   * Delete log server from RSyslog configuration.
   *
   * @return result of the deletion
   */
  @DELETE
  @Path("/servers/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Delete log server.",
          notes = "Delete log server from RSyslog configuration")
  @ApiResponses(
          @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  PrimitiveDTO<Boolean> deleteRSyslogServer(@ApiParam(value = "Name of the log server", required = true) @PathParam("name") String logServerName)
          throws RSyslogConfigAdministrationException;


  /**
   * GET /rsyslog/servers/{name}/modules
   * Get the list of modules of a rsyslog server.
   *
   * @return list of modules of the rsyslog server
   */
  @GET
  @Path("/servers/{name}/modules")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Get modules for a log server.",
          notes = "Get modules for specific log server configured in RSyslog.",
          response = RSyslogServerModuleDTO.class,
          responseContainer = "List")
  @ApiResponses(
          @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  List<RSyslogServerModuleDTO> getRSyslogServerModules(@ApiParam(value = "Name of the log server", required = true)@PathParam("name") String logServerName)
          throws RSyslogConfigAdministrationException;

  /**
   * POST /rsyslog/servers/{logServerName}/modules
   * Add log server module to RSyslog configuration.
   *
   * @param logServerName log server name
   * @param module log server module to add
   * @return log server module added
   */
  @POST
  @Path("/servers/{logServerName}/modules")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Add module in RSyslog configuration.",
          notes = "Add module to RSyslog configuration.",
          response = RSyslogServerModuleDTO.class)
  @ApiResponses(
          @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  RSyslogServerModuleDTO setRSyslogServerModule(@ApiParam(value = "Log server module instance", required = true)@PathParam("logServerName") String logServerName, RSyslogServerModuleDTO module)
          throws RSyslogConfigAdministrationException;


  /**
   * DELETE /rsyslog/servers/{logServerName}/modules/{moduleName}
   * Delete log server module.
   *
   * @return log server module deleted
   */
  @DELETE
  @Path("/servers/{logServerName}/modules/{moduleName}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Delete log server module.",
          notes = "Delete module from RSyslog server configuration")
  @ApiResponses(
          @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  PrimitiveDTO<Boolean> deleteRSyslogServerModule(@ApiParam(value = "Log server module name", required = true)@PathParam("logServerName") String logServerName, @PathParam("moduleName") String moduleName)
          throws RSyslogConfigAdministrationException;


  /**
   * GET /rsyslog/status
   * Get the RSyslog status.
   *
   * @return whether RSyslog is enabled
   */
  @GET
  @Path("/status")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Get the RSyslog status.",
          notes = "Get the RSyslog status.")
  @ApiResponses(
          @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  PrimitiveDTO<Boolean> getRSyslogStatus()
          throws RSyslogConfigAdministrationException;


  /**
   * POST /rsyslog/status
   * Enable/Disable RSyslog configuration.
   *
   * @return RSyslog configuration
   */
  @POST
  @Path("/status")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  @ApiOperation(value = "Enable/Disable RSyslog configuration.",
          notes = "Enable/Disable RSyslog configuration.",
          response = RSyslogConfigDTO.class)
  @ApiResponses(
          @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  RSyslogConfigDTO setRSyslogStatus(@ApiParam(value = "Enable RSyslog Status", required = true)PrimitiveDTO<Boolean> status)
          throws RSyslogConfigAdministrationException;
}
