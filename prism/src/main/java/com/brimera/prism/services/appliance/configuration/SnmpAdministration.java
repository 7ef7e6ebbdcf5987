package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpInfoDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpTransportDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpTrapDTO;
import com.brimera.prism.dto.appliance.configuration.SnmpUserDTO;
import com.brimera.prism.exception.appliance.configuration.SnmpAdministrationException;
import com.wordnik.swagger.annotations.Api;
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

@Path("/snmp")
@Api(value = "/snmp", description = "")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface SnmpAdministration {

  /**
   * Gets all the SNMP config elements present in the cluster.
   *
   * @return Return result - SnmpInfoDTO Entity
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Get SNMP configuration.",
    notes = "Get the complete SNMP configuration including Users, Transports and Traps configured " +
      "in the cluster.",
    response = SnmpInfoDTO.class
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  SnmpInfoDTO getSnmpInfo() throws SnmpAdministrationException;

  /**
   * Gets a list of SNMP users present in the cluster.
   *
   * @return Return result List of SnmpUserDTO Entity
   */
  @GET
  @Path("/users")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Get the list of SNMP Users.",
    notes = "Get the list of SNMP Users configured in the cluster.",
    response = SnmpUserDTO.class,
    responseContainer = "List"
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  List<SnmpUserDTO> getSnmpUsers() throws SnmpAdministrationException;

  /**
   * Gets an SNMP User with the specified name in the cluster.
   *
   * @param name [I] - Unique user name
   * @return Return result - SnmpUserDTO Entity
   */
  @GET
  @Path("/users/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Get SNMP User.",
    notes = "Get SNMP User with the specified name.",
    response = SnmpUserDTO.class
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  SnmpUserDTO getSnmpUser(
    @ApiParam(value = "Name of the SNMP User", required = true)
    @PathParam("name") String name
  ) throws SnmpAdministrationException;

  /**
   * Adds a new SNMP user.
   *
   * @param snmpUser [I] - SnmpUserDTO object to be added
   * @return Return result - SnmpUserDTO Entity
   */
  @POST
  @Path("/users")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Add SNMP User.",
    notes = "Add SNMP User to the cluster.",
    response = SnmpUserDTO.class
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  SnmpUserDTO addSnmpUser(
    @ApiParam(value = "An SNMP User instance", required = true)
    SnmpUserDTO snmpUser
  ) throws SnmpAdministrationException;

  /**
   * Edits an existing SNMP User.
   *
   * @param snmpUser [I] - SnmpUserDTO object to be modified
   * @return Return result - SnmpUserDTO Entity
   */
  @PUT
  @Path("/users")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Edit SNMP User.",
    notes = "Edit the specified SNMP User.",
    response = SnmpUserDTO.class
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  SnmpUserDTO editSnmpUser(
    @ApiParam(value = "An SNMP User instance", required = true)
    SnmpUserDTO snmpUser
  ) throws SnmpAdministrationException;

  /**
   * Deletes SNMP user using unique user name.
   *
   * @param username [I] - User name
   * @return Return result - PrimitiveDTO Entity
   */
  @DELETE
  @Path("/users/{username}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Delete SNMP User.",
    notes = "Delete SNMP User with the specified name."
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  PrimitiveDTO<Boolean> deleteSnmpUser(
    @ApiParam(value = "Name of the SNMP User", required = true)
    @PathParam("username") String username
  ) throws SnmpAdministrationException;

  /**
   * Gets SNMP transport DTO list.
   *
   * @return Return List<SnmpTransportDTO> Entity
   */
  @GET
  @Path("/transports")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Get the list of SNMP Transports.",
    notes = "Get the list of SNMP Transports configured in the cluster.",
    response = SnmpTransportDTO.class,
    responseContainer = "List"
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  List<SnmpTransportDTO> getSnmpTransports() throws SnmpAdministrationException;

  /**
   * Add SNMP transport DTO list.
   *
   * @param snmpTransports [I] - List of SnmpTransportDTO to be added
   * @return Return List<SnmpTransportDTO> Entity
   */
  @POST
  @Path("/add_transports")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Add SNMP Transports.",
    notes = "Add SNMP Transports to the existing SNMP Transports.",
    response = SnmpTransportDTO.class,
    responseContainer = "List"
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  List<SnmpTransportDTO> addSnmpTransports(
    @ApiParam(value = "List of SNMP Transports", required = true)
    List<SnmpTransportDTO> snmpTransports
  ) throws SnmpAdministrationException;

  /**
   * Deletes SnmpTransportDTO List.
   *
   * @param snmpTransports [I] - List of SnmpTransportDTO to be deleted
   * @return Return List<SnmpTransportDTO> Entity
   */
  @POST
  @Path("/remove_transports")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Remove SNMP Transports.",
    notes = "Remove SNMP Transports from the existing SNMP Transports.",
    response = SnmpTransportDTO.class,
    responseContainer = "List"
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  List<SnmpTransportDTO> deleteSnmpTransports(
    @ApiParam(value = "List of SNMP Transports", required = true)
    List<SnmpTransportDTO> snmpTransports
  ) throws SnmpAdministrationException;

  /**
   * Gets the List of SnmpTrapDTOs from cluster.
   *
   * @return Return List of SnmpTrapDTO Entity
   */
  @GET
  @Path("/traps")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Get the list of SNMP Traps.",
    notes = "Get the list of SNMP Traps configured in the cluster.",
    response = SnmpTrapDTO.class,
    responseContainer = "List"
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  List<SnmpTrapDTO> getSnmpTraps() throws SnmpAdministrationException;

  /**
   * Gets the SnmpTrapDTO with specified address in the cluster.
   *
   * @param address [I] - Unique address
   * @return Return result SnmpTrapDTO Entity
   */
  @GET
  @Path("/traps/{address}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Get SNMP Trap.",
    notes = "Get SNMP Trap with the specified address.",
    response = SnmpTrapDTO.class
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  SnmpTrapDTO getSnmpTrap(
    @ApiParam(value = "Address of the SNMP Trap", required = true)
    @PathParam("address") String address
  ) throws SnmpAdministrationException;

  /**
   * Adds the specified SnmpTrapDTO object to cluster.
   *
   * @param snmpTrap [I] - SnmpTrapDTO object to be added
   * @return Return result SnmpTrapDTO Entity
   */
  @POST
  @Path("/traps")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Add SNMP Trap.",
    notes = "Add SNMP Trap to the cluster.",
    response = SnmpTrapDTO.class
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  SnmpTrapDTO addSnmpTrap(
    @ApiParam(value = "An SNMP Trap instance", required = true)
    SnmpTrapDTO snmpTrap
  ) throws SnmpAdministrationException;

  /**
   * Edits existing SNMP Trap Config in the cluster.
   *
   * @param snmpTrap [I] - SnmpTrapDTO object to be modified
   * @return Return result SnmpTrapDTO Entity
   */
  @PUT
  @Path("/traps")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Edit SNMP Trap.",
    notes = "Edit the specified SNMP Trap.",
    response = SnmpTrapDTO.class
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  SnmpTrapDTO editSnmpTrap(
    @ApiParam(value = "An SNMP Trap instance", required = true)
    SnmpTrapDTO snmpTrap
  ) throws SnmpAdministrationException;

  /**
   * Deletes SnmpTrapDTO with specified address.
   *
   * @param address [I] - Unique address
   * @return Return result - PrimitiveDTO Entity
   */
  @DELETE
  @Path("/traps/{address}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Delete SNMP Trap.",
    notes = "Delete SNMP Trap with the specified address"
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  PrimitiveDTO<Boolean> deleteSnmpTrap(
    @ApiParam(value = "Address of the SNMP Trap", required = true)
    @PathParam("address") String address
  ) throws SnmpAdministrationException;

  /**
   * Gets the status of SNMP feature.
   *
   * @return Return result PrimitiveDTO Entity
   */
  @GET
  @Path("/status")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Get the SNMP status.",
    notes = "Get the SNMP status."
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  PrimitiveDTO<Boolean> getSnmpStatus() throws SnmpAdministrationException;

  /**
   * Sets the status of SNMP feature in the cluster.
   *
   * @param status [I] - PrimitiveDTO object of Boolean Type
   * @return Return result SnmpInfoDTO Entity
   */
  @PUT
  @Path("/status")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster",
    "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(
    value = "Enable/Disable SNMP configuration.",
    notes = "Enable/Disable SNMP configuration in the cluster.",
    response = SnmpInfoDTO.class
  )
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  )
  SnmpInfoDTO setSnmpStatus(
    @ApiParam(value = "Enable SNMP Status", required = true)
    PrimitiveDTO<Boolean> status
  ) throws SnmpAdministrationException;

}
