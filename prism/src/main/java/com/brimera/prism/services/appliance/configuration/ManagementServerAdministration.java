/*
 * Declares the JAX-RS contract for management servers under /management_servers. It covers listing
 * the supported server types, reading, creating, updating and deleting servers, and querying
 * alerts and events either for all management servers or for one. Reads and deletes take names or
 * ids from URL segments, and creates and updates take a ManagementServerDTO as the JSON body. The
 * alert and event queries take optional filters as query parameters, and every operation signals
 * failure with ManagementServerAdministrationException.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.appliance.configuration.ManagementServerDTO;
import com.brimera.prism.dto.appliance.configuration.ManagementServerTypeDTO;
import com.brimera.prism.exception.appliance.configuration.ManagementServerAdministrationException;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/management_servers")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface ManagementServerAdministration {

  /**
   * The literal management_server_types segment outranks the /{name} template, because JAX-RS
   * prefers the template with more literal characters. As a result, a server literally named
   * management_server_types cannot be read through GET /{name}.
   */
  @GET
  @Path("/management_server_types")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  List<ManagementServerTypeDTO> getManagementServerTypes()
      throws ManagementServerAdministrationException;

  @GET
  @Path("/management_server_types/{type}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  ManagementServerTypeDTO getManagementServerType(@PathParam("type") String type)
      throws ManagementServerAdministrationException;

  /**
   * The same rule sends GET /management_servers/alerts and /events to the alert and event queries,
   * never to this method with the name alerts or events.
   */
  @GET
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
      ManagementServerDTO getManagementServer(@PathParam("name") String name)
      throws ManagementServerAdministrationException;

  /**
   * Names arrive as repeated query parameters: ?managementServerNames=a&managementServerNames=b
   * yields the collection [a, b].
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  List<ManagementServerDTO> getManagementServers(
      @QueryParam("managementServerNames") Collection<String> managementServerNames)
      throws ManagementServerAdministrationException;

  @POST
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  PrimitiveDTO<Boolean> addManagementServer(ManagementServerDTO ms)
      throws ManagementServerAdministrationException;

  @DELETE
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  PrimitiveDTO<Boolean> deleteManagementServer(@PathParam("name") String name)
      throws ManagementServerAdministrationException;

  /**
   * PUT on the root carries no name in the URL; the server to change comes only from the body.
   */
  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  PrimitiveDTO<Boolean> editManagementServer(ManagementServerDTO ms)
      throws ManagementServerAdministrationException;

  /**
   * All filters are boxed types, so an omitted query parameter reaches the implementation as null
   * rather than 0 or false.
   */
  @GET
  @Path("/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  EntityCollection<AlertDTO> getAlerts(@QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                       @QueryParam("endTimeInUsecs") Long endTimeInUsecs, @QueryParam("count") Integer count,
                                       @QueryParam("resolved") Boolean resolved, @QueryParam("acknowledged") Boolean acknowledged) throws ManagementServerAdministrationException;

  /**
   * Here the {id} segment comes before the literal alerts, so /management_servers/x/alerts has two
   * segments and cannot match the single-segment /{name} template.
   */
  @GET
  @Path("/{id}/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  EntityCollection<AlertDTO> getAlertsForManagementServer(@PathParam("id") String id,
                                                          @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                                          @QueryParam("endTimeInUsecs") Long endTimeInUsecs, @QueryParam("count") Integer count,
                                                          @QueryParam("resolved") Boolean resolved, @QueryParam("acknowledged") Boolean acknowledged) throws ManagementServerAdministrationException;

  /**
   * Events offer the same time window, count and acknowledged filters as alerts but no resolved
   * filter, and they still return AlertDTO entries.
   */
  @GET
  @Path("/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  EntityCollection<AlertDTO> getEvents(@QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                       @QueryParam("endTimeInUsecs") Long endTimeInUsecs, @QueryParam("count") Integer count,
                                       @QueryParam("acknowledged") Boolean acknowledged) throws ManagementServerAdministrationException;

  @GET
  @Path("/{id}/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  EntityCollection<AlertDTO> getEventsForManagementServer(@PathParam("id") String id,
                                                          @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                                          @QueryParam("endTimeInUsecs") Long endTimeInUsecs, @QueryParam("count") Integer count,
                                                          @QueryParam("acknowledged") Boolean acknowledged) throws ManagementServerAdministrationException;

}
