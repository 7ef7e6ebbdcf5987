/*
 * Declares the JAX-RS contract for the /cluster REST resource, which reads and writes JSON:
 * cluster details, version, statistics and search, plus settings such as remote support, NFS
 * whitelist, name and NTP servers, rackable units, SMTP, lockdown, public keys, redundancy,
 * fault-tolerance status and Windows AD domain membership. List-style settings follow one pattern:
 * GET reads the collection, POST adds one entry wrapped in a PrimitiveDTO, DELETE removes one
 * entry named in the path, and POST to add_list or remove_list changes several entries from a JSON
 * array. Every method carries ClusterFunctions include/exclude lists, and the remote-support and
 * bulk NFS endpoints exclude "Multicluster".
 */
package com.brimera.prism.services.cluster.administration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.ApplianceVersionDTO;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
import com.brimera.prism.dto.appliance.configuration.ClusterRedundancyStateDTO;
import com.brimera.prism.dto.appliance.configuration.CommandResponseDTO;
import com.brimera.prism.dto.appliance.configuration.DomainFaultToleranceStatusDTO;
import com.brimera.prism.dto.appliance.configuration.EmailDTO;
import com.brimera.prism.dto.appliance.configuration.RackableUnitDTO;
import com.brimera.prism.dto.appliance.configuration.RemoteSupportConfigDTO;
import com.brimera.prism.dto.appliance.configuration.SmtpServerDTO;
import com.brimera.prism.dto.appliance.configuration.SpotlightSearchResultDTO;
import com.brimera.prism.dto.appliance.configuration.TimedBoolDTO;
import com.brimera.prism.dto.base.CommandDTO;
import com.brimera.prism.dto.hyperv.ClusterDomainDTO;
import com.brimera.prism.exception.cluster.administration.ClusterAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.Collection;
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
 *
 * Interface for Cluster administrative API's.
 *
 */
@Path("/cluster")
@Api(value = "/cluster", description = "")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public interface ClusterAdministration {

  /**
   * Get the appliance version.
   */
  @GET
  @Path("/version/")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  ApplianceVersionDTO getApplianceVersion();


  /**
   * Execute a command on the CVM.
   */
  @POST
  @Path("/execute_command")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  CommandResponseDTO executeCommand(CommandDTO command) throws ClusterAdministrationException;


  /**
   * Get Cluster details.
   */
  @GET
  @Path("/")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get Cluster details.", notes = "Get the details of the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public ClusterDTO getClusterInfo() throws ClusterAdministrationException;

  /**
   * Get Spotlight Search Results
   */
  @GET
  @Path("/search/")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get spotlight search results.", notes = "Perform a spotlight search on the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public Collection<SpotlightSearchResultDTO> doSpotlightSearch(
    @ApiParam(value = "Search string", required = true)
    @QueryParam("searchString") String searchString,
    @ApiParam(value = "Entity types", required = false)
    @QueryParam("entityTypes") List<String> entityTypes,
    @ApiParam(value = "Field Names", required = false)
    @QueryParam("fieldNames") List<String> fieldNames) throws ClusterAdministrationException;

  /**
   * Get Cluster stats
   */
  @GET
  @Path("/stats/")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get the list of Cluster stats.", notes = "Get the stats for the specified metrics. " +
          "If start time and end time are included in the query string, then historical stats are retrieved. " +
          "Otherwise, the latest statsare retrieved.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public StatsResponse getClusterStats(
          @ApiParam(value = "List of metrics", required = true)
          @QueryParam("metrics") List<String> metrics,
          @ApiParam(value = "Start time in microseconds", required = true)
          @QueryParam("startTimeInUsecs") @DefaultValue("-1") long startTimeInUsecs,
          @ApiParam(value = "End time in microseconds", required = true)
          @QueryParam("endTimeInUsecs") @DefaultValue("-1") long endTimeInUsecs,
          @ApiParam(value = "Sampling interval of stats", required = true)
          @QueryParam("intervalInSecs") @DefaultValue("-1") int intervalInSecs)  throws ClusterAdministrationException;

  /**
   * Update Cluster params.
   */
  @PUT
  @Path("/")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Update Cluster params.", notes = "Update the params of the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> editClusterParams(
    @ApiParam(value = "A Cluster instance", required = true)
    ClusterDTO cluster)
    throws ClusterAdministrationException;

  /**
   * Get the status of remote support on the cluster.
   */
  @GET
  @Path("/remote_support")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS","Cloud Data Gateway" }, exclude = { "Multicluster"})
  @ApiOperation(value = "Get Remote Support settings.", notes = "Get the status of Remote Support settings on the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public RemoteSupportConfigDTO getRemoteSupportStatus() throws ClusterAdministrationException;

  /**
   * Update the remote support settings on the cluster.
   */
  @PUT
  @Path("/remote_support")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS","Cloud Data Gateway" }, exclude = { "Multicluster"})
  @ApiOperation(value = "Update Remote Support settings.", notes = "Update the Remote Support settings on the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> editRemoteSupport(
    @ApiParam(value = "A Timed Bool instance", required = true)
    TimedBoolDTO timedBool)
    throws ClusterAdministrationException;

  /**
   * Get the list of permitted NFS subnets.
   */
  @GET
  @Path("/nfs_whitelist")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS","Cloud Data Gateway" }, exclude = { "Multicluster"})
  @ApiOperation(value = "Get NFS subnet whitelist.", notes = "Get the NFS subnet whitelist on the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public Collection<String> getNfsSubnetWhitelist() throws ClusterAdministrationException;

  /**
   * Add the filesystem whitelist as a bulk request.
   */
  @POST
  @Path("/nfs_whitelist/add_list")
  @Cmdlets(names = { },
    addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS","Cloud Data Gateway" }, exclude = { "Multicluster"})
  PrimitiveDTO<Boolean> addListOfNfsSubnetWhitelist(@ApiParam(value = "List of NFS Whilelist", required = true) List<String> whitelist) throws ClusterAdministrationException;

  /**
   * Remove the filesytem whitelist as bulk request
   */
  @POST
  @Path("/nfs_whitelist/remove_list")
  @Cmdlets(names = { },
    addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS","Cloud Data Gateway" }, exclude = { "Multicluster"})
  PrimitiveDTO<Boolean> removeListOfNfsSubnetWhitelist(@ApiParam(value = "List of NFS Whilelist", required = true) List<String> whitelist) throws ClusterAdministrationException;

  /**
   * Add the address to the NFS subnet whitelist.
   */
  @POST
  @Path("/nfs_whitelist")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Add NFS subnet whitelist entry.", notes = "Add the address to the NFS subnet whitelist.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> addNfsSubnetWhitelist(
          @ApiParam(value = "NFS Whilelist", required = true)
          PrimitiveDTO<String> whitelist)
          throws ClusterAdministrationException;

  /**
   * Delete an address from the NFS subnet whitelist.
   */
  @DELETE
  @Path("/nfs_whitelist/{name:.+}")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Delete NFS the specified subnet whitelist entry.", notes = "Delete an address from the NFS subnet whitelist.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> removeNfsSubnetWhitelist(
          @ApiParam(value = "NFS Whitelist", required = true)
          @PathParam("name") String whitelist) throws ClusterAdministrationException;

  /**
   * Get the list of name servers.
   */
  @GET
  @Path("/name_servers")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get the list of Name Servers.", notes = "Get the list of Name Servers configured on the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public Collection<String> getNameServers() throws ClusterAdministrationException;


  /**
   * Contains APIs for name servers addition and removal as a bulk request
   */

  @POST
  @Path("/name_servers/add_list")
  @Cmdlets(names = { },
    addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public PrimitiveDTO<Boolean> addListOfNameServers(@ApiParam(value = "List of Name Servers", required = true) List<String> nameServers) throws ClusterAdministrationException;

  // Bulk counterpart of removeNameServer: the servers come in the request body as a plain JSON
  // array of strings, such as ["server1","server2"], instead of one name in the URL path, so the
  // call is a POST to the literal sub-path remove_list rather than a DELETE. It returns the same
  // PrimitiveDTO<Boolean> as the single-entry removal. Unlike the single-entry methods it has no
  // ApiOperation or ApiResponses annotations, so it carries no Swagger summary or documented 500
  // response.
  @POST
  @Path("/name_servers/remove_list")
  @Cmdlets(names = { },
    addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public PrimitiveDTO<Boolean> removeListOfNameServers(@ApiParam(value = "List of Name Servers", required = true) List<String> nameServers) throws ClusterAdministrationException;

  /**
   * Add the server to the name servers configured on the cluster.
   */
  @POST
  @Path("/name_servers")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Add name server.", notes = "Add the server to the name servers configured on the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> addNameServer(
          @ApiParam(value = "Name of a name server", required = true)
          PrimitiveDTO<String> nameServer)
          throws ClusterAdministrationException;

  /**
   * Delete a Name Server with the specified name.
   */
  @DELETE
  @Path("/name_servers/{nameServer}")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Delete the specified Name Server.", notes = "Delete a Name Server with the specified name.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> removeNameServer(
          @ApiParam(value = "Name of a name server", required = true)
          @PathParam("nameServer") String nameServer) throws ClusterAdministrationException;

  /**
   * Get the list of NTP servers.
   */
  @GET
  @Path("/ntp_servers")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get the list of NTP servers.", notes = "Get the list of NTP servers configured on the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public Collection<String> getNtpServers() throws ClusterAdministrationException;

  // Bulk counterpart of addNtpServer: it takes a bare JSON array of server names such as
  // ["server1","server2"], where the single-entry call takes a PrimitiveDTO<String> wrapper. It is
  // routed to the literal sub-path add_list, so it does not overlap the single-entry POST on
  // /ntp_servers. It shares the ClusterFunctions list of the other NTP methods, so it is offered
  // for the same cluster functions as the single-entry calls.
  @POST
  @Path("/ntp_servers/add_list")
  @Cmdlets(names = { },
    addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public PrimitiveDTO<Boolean> addListOfNtpServers(@ApiParam(value = "List of NTP servers", required = true) List<String> ntpServers) throws ClusterAdministrationException;

  // Bulk counterpart of removeNtpServer: the servers to drop are sent as a JSON array in a POST
  // body to remove_list, where removeNtpServer takes one name from the URL in a DELETE. It pairs
  // with addListOfNtpServers, so a client can apply a whole list in one call and gets back a
  // single PrimitiveDTO<Boolean>.
  @POST
  @Path("/ntp_servers/remove_list")
  @Cmdlets(names = { },
    addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public PrimitiveDTO<Boolean> removeListOfNtpServers(@ApiParam(value = "List of NTP servers", required = true) List<String> ntpServers) throws ClusterAdministrationException;

  /**
   * Add the server to the NTP servers configured on the cluster.
   */
  @POST
  @Path("/ntp_servers")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Add NTP server.", notes = "Add the server to the NTP servers configured on the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> addNtpServer(
          @ApiParam(value = "Name of NTP server", required = true)
          PrimitiveDTO<String> ntpServer)
          throws ClusterAdministrationException;

  /**
   * Delete an NTP server with the specified name.
   */
  @DELETE
  @Path("/ntp_servers/{ntpServer}")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Delete an NTP server.", notes = "Delete an NTP server with the specified name.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> removeNtpServer(
          @ApiParam(value = "Name of NTP server", required = true)
          @PathParam("ntpServer") String ntpServer) throws ClusterAdministrationException;

  /**
   * Get the list of Rackable Units.
   */
  @GET
  @Path("/rackable_units")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get the list of Rackable Units.", notes = "Get the list of Rackable Units configured on the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public Collection<RackableUnitDTO> getRackableUnits() throws ClusterAdministrationException;

  /**
   * Get a Rackable Unit with the specified id.
   */
  @GET
  @Path("/rackable_units/{id}")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
    @ApiOperation(value = "Get the specified Rackable Unit.", notes = "Get a Rackable Unit with the specified id.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public RackableUnitDTO getRackableUnit(
          @ApiParam(value = "Id of a Rackable Unit", required = true)
          @PathParam("id") long id) throws ClusterAdministrationException;

  /**
   * Update an existing Rackable Unit.
   */
  @PUT
  @Path("/rackable_units")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public RackableUnitDTO updateRackableUnit(RackableUnitDTO rackableUnit) throws ClusterAdministrationException;

  /**
   * Delete a Rackable Unit with the specified id.
   */
  @DELETE
  @Path("/rackable_units/{id}")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Delete the specified Rackable Unit.", notes = "Delete a Rackable Unit with the specified id.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> deleteRackableUnit(
          @ApiParam(value = "Id of a Rackable Unit", required = true)
          @PathParam("id") long id) throws ClusterAdministrationException;

  /**
   * Update the SMTP server configuration.
   */
  @PUT
  @Path("/smtp")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Update the SMTP server config.", notes = "Update the SMTP server configuration.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public SmtpServerDTO updateSmtpServer(
          @ApiParam(value = "An SMTP Server instance", required = false)
          SmtpServerDTO smtpServer) throws ClusterAdministrationException;

  /**
   * Get the SMTP server configuration.
   */
  @GET
  @Path("/smtp")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get the SMTP server config.", notes = "Get the SMTP server configuration.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public SmtpServerDTO getSmtpServer() throws ClusterAdministrationException;

  /**
   * Get the list of supported security modes for the SMTP server.
   */
  @GET
  @Path("/smtp/security_modes")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get the SMTP security modes.", notes = "Get the list of supported security modes for the SMTP server.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  List<SmtpServerDTO.SecurityMode> getSmtpServerSecurityModeType() throws ClusterAdministrationException;

  /**
   * Delete the SMTP server configuration.
   */
  @DELETE
  @Path("/smtp")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Delete SMTP server config.", notes = "Delete the SMTP server configuration.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> removeSmtpServer() throws ClusterAdministrationException;

  /**
   * Send an email using the SMTP server configuration.
   */
  @POST
  @Path("/send_email")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Send email via SMTP server.", notes = "Send an email using the SMTP server configuration.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> sendEmailSmtpServer(
          @ApiParam(value = "Email instance", required = false)
          EmailDTO email) throws ClusterAdministrationException;

  /**
   * Set the lockdown mode of the cluster.
   */
  @POST
  @Path("/lockdown/")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public PrimitiveDTO<Boolean> setLockDown(PrimitiveDTO<Boolean> lockDown) throws ClusterAdministrationException;

  /**
   * Enable lockdown on the cluster.
   */
  @POST
  @Path("/lockdown/enable")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public PrimitiveDTO<Boolean> enableLockDown() throws ClusterAdministrationException;

  /**
   * Get the list of Public Keys.
   */
  @GET
  @Path("/public_keys")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get the list of Public Keys.", notes = "Get the list of Public Keys configured in the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public Collection<ClusterDTO.PublicKeyDTO> getPublicKeys() throws ClusterAdministrationException;

  /**
   * Get a Public Key with the specified name.
   */
  @GET
  @Path("/public_keys/{name}")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Get a Public Key.", notes = "Get a Public Key with the specified name.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public ClusterDTO.PublicKeyDTO getPublicKey(
          @ApiParam(value = "Name of the Public Key", required = true)
          @PathParam("name") String name) throws ClusterAdministrationException;

  /**
   * Add a Public Key.
   */
  @POST
  @Path("/public_keys/")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Add a Public Key.", notes = "Add a Public Key to the cluster.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public ClusterDTO.PublicKeyDTO addPublicKey(
          @ApiParam(value = "A Public Key instance", required = true)
          ClusterDTO.PublicKeyDTO publicKey)
          throws ClusterAdministrationException;

  /**
   * Delete a Public Key with the specified name.
   */
  @DELETE
  @Path("/public_keys/{name}")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Delete a Public Key.", notes = "Delete a Public Key with the specified name.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<Boolean> deletePublicKey(
          @ApiParam(value = "Name of the Public Key", required = true)
          @PathParam("name") String name) throws ClusterAdministrationException;


  /**
   * Update the redundancy state of the cluster.
   * @return ClusterRedundancyStateDTO
   * @throws ClusterAdministrationException
   */
  @PUT
  @Path("/redundancy_state")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public ClusterRedundancyStateDTO updateRedundancyState(ClusterRedundancyStateDTO redundancyState) throws ClusterAdministrationException;

  /**
   * Get the redundancy state of the cluster.
   * @return ClusterRedundancyStateDTO
   * @throws ClusterAdministrationException
   */
  @GET
  @Path("/redundancy_state")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public ClusterRedundancyStateDTO getRedundancyState() throws ClusterAdministrationException;

  /**
   * Get the fault tolerance status of all domain types.
   * @throws ClusterAdministrationException
   */
  @GET
  @Path("/domain_fault_tolerance_status/")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public List<DomainFaultToleranceStatusDTO> getDomainFaultToleranceStatuses() throws ClusterAdministrationException;

  /**
   * Get the fault tolerance status of the specified domain type.
   * @throws ClusterAdministrationException
   */
  @GET
  @Path("/domain_fault_tolerance_status/{domainType}")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  public DomainFaultToleranceStatusDTO getDomainFaultToleranceStatus(@PathParam("domainType") DomainFaultToleranceStatusDTO.FaultToleranceDomainType domainType)
    throws ClusterAdministrationException;

  /**
   * Join/unjoin the storage cluster to/from a Windows AD domain.
   *
   * @param clusterDomain Information pertaining to the Windows AD domain.
   * @return the result of the operation.
   */
  @PUT
  @Path("/cluster_domain")
  @Cmdlets(names = { },
          addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = { })
  @ApiOperation(value = "Join/unjoin the storage cluster to/from a Windows AD domain.", notes = "Join/unjoin the storage cluster to/from a Windows AD domain.")
  @ApiResponses(value = { @ApiResponse(code = 500, message = "Any internal exception while performing this operation") })
  public PrimitiveDTO<String> manageClusterDomain(
      @ApiParam(value = "Information pertaining to the Windows AD domain.", required = true)
          ClusterDomainDTO clusterDomain)
      throws ClusterAdministrationException;

}
