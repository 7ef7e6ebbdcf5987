/*
 * Declares the REST contract for storage containers under /containers. It covers container create,
 * read, update and delete, per-container stats, NFS datastore mounting, NFS subnet whitelists,
 * alerts, events and vdisk listing. Each method pairs a JAX-RS verb and sub-path with Swagger
 * documentation and two project annotations. Every method declares
 * ContainerAdministrationException, which the Swagger responses document as HTTP 500. The
 * class-level Consumes and Produces make all bodies JSON, and no state or call order is shared
 * between the methods.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.appliance.configuration.ContainerDTO;
import com.brimera.prism.dto.appliance.configuration.VDiskDTO;
import com.brimera.prism.dto.esx.CreateNfsDatastoreRequestDTO;
import com.brimera.prism.dto.esx.CreateNfsDatastoreStatusDTO;
import com.brimera.prism.dto.esx.DeleteNfsDatastoreRequestDTO;
import com.brimera.prism.dto.esx.DeleteNfsDatastoreStatusDTO;
import com.brimera.prism.dto.esx.NfsDatastoreInfoDTO;
import com.brimera.prism.exception.appliance.configuration.ContainerAdministrationException;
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
 * Entry point of performing Container related operations.
 */

@Path("/containers")
@Api(value = "/containers", description = "")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface ContainerAdministration {

  /**
   * POST to /containers/ with the container as the JSON body, bound to the unannotated parameter.
   * The result is a boolean wrapped in PrimitiveDTO rather than a bare JSON value, as for the
   * other mutating container calls.
   */
  @POST
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Add a Container.",
                notes = "Add a Container to the cluster.")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> addContainer(@ApiParam(value = "A Container instance",
                                     required = true) ContainerDTO container)
    throws ContainerAdministrationException;

  /**
   * DELETE on /containers/{id}. ignoreSmallFiles is a primitive boolean with no DefaultValue, so
   * JAX-RS passes false when the query parameter is omitted. The Swagger required flags on these
   * parameters are documentation only and enforce nothing at request time.
   */
  @DELETE
  @Path("/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Delete a Container.",
                notes = "Delete a Container with the specified id from the cluster.")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> deleteContainer(@ApiParam(value = "Id of the Container",
                                        required = true)
                                        @PathParam("id") String id,
                                        @ApiParam(value = "Ignore small file",
                                        required = false)
                                        @QueryParam("ignoreSmallFiles") boolean ignoreSmallFiles)
    throws ContainerAdministrationException;

  /**
   * PUT to /containers/ carrying the whole container in the body. Unlike getContainer and
   * deleteContainer there is no {id} in the path, so the container being changed is identified
   * only by what the body holds.
   */
  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Update a Container.",
                notes = "Update the specified Container.")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> editContainer(@ApiParam(value = "A Container instance",
                                      required = true) ContainerDTO container)
    throws ContainerAdministrationException;

  /**
   * GET /containers/{id}. JAX-RS prefers the matching template with more literal characters, so
   * GET /containers/datastores, /containers/alerts and /containers/events go to their own methods.
   * As a result, an id equal to one of those words never reaches this method.
   */
  @GET
  @Path("/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get a Container.",
                notes = "Get a Container with the specified id.",
                response = ContainerDTO.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  ContainerDTO getContainer(@ApiParam(value = "Id of the Container",
                            required = true)
                            @PathParam("id") String id)
    throws ContainerAdministrationException;

  /**
   * count is an Integer, so it arrives as null rather than 0 when omitted. filterCriteria and
   * sortCriteria default to an empty string, so the implementation always receives non-null
   * strings for them. Example: GET /containers/?count=5 gives count 5 and both criteria as empty
   * strings.
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of Containers.",
                notes = "Get the list of Containers configured in the cluster.")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<ContainerDTO> getContainers(@ApiParam(value = "Number of Containers to retrieve",
                                               required = false)
                                               @QueryParam("count") Integer count,
                                               @ApiParam(value = "Filter criteria",
                                               required = false)
                                               @QueryParam("filterCriteria")
                                               @DefaultValue("") String filterCriteria,
                                               @ApiParam(value = "Sort criteria",
                                               required = false)
                                               @QueryParam("sortCriteria")
                                               @DefaultValue("") String sortCriteria)
    throws ContainerAdministrationException;

  /**
   * metrics is bound from repeated query parameters, so ?metrics=a&metrics=b yields a two-element
   * list. The three time and interval parameters are primitives that default to -1. An omitted
   * start, end or interval therefore reaches the implementation as -1, never as null, and any
   * choice between the historical and latest cases in the notes has to be made from those values.
   */
  @GET
  @Path("/{id}/stats/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the stats for a specified Container.",
                notes = "If start time and end time are included in the query string, then historical " +
                        "stats are retrieved. Otherwise, the latest stats are retrieved.",
                response = StatsResponse.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  StatsResponse getContainerStats(@ApiParam(value = "Id of a Container",
                             required = true)
                             @PathParam("id") String id,
                             @ApiParam(value = "List of metrics",
                             required = true)
                             @QueryParam("metrics") List<String> metrics,
                             @ApiParam(value = "Start time in microseconds",
                             required = false)
                             @QueryParam("startTimeInUsecs")
                             @DefaultValue("-1") long startTimeInUsecs,
                             @ApiParam(value = "End time in microseconds",
                             required = false)
                             @QueryParam("endTimeInUsecs")
                             @DefaultValue("-1") long endTimeInUsecs,
                             @ApiParam(value = "Sampling interval of stats",
                             required = false)
                             @QueryParam("intervalInSecs")
                             @DefaultValue("-1") int intervalInSecs)
    throws ContainerAdministrationException;

  /**
   * POST /containers/datastores/add_datastore. Its first segment is the literal datastores, so it
   * does not compete with the /{id}/... templates. The outcome comes back as a
   * CreateNfsDatastoreStatusDTO rather than the PrimitiveDTO<Boolean> used by the container calls.
   */
  @POST
  @Path("/datastores/add_datastore")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Add an NFS Datastore.",
                notes = "Add an NFS Datastore.",
                response = CreateNfsDatastoreStatusDTO.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  CreateNfsDatastoreStatusDTO createNfsDatastores(@ApiParam(value = "Add request",
                                required = true) CreateNfsDatastoreRequestDTO request)
    throws ContainerAdministrationException;

  /**
   * GET /containers/datastores takes no parameters and returns a bare JSON array rather than an
   * EntityCollection. The responseContainer value of List documents that array shape, with
   * NfsDatastoreInfoDTO as the element type.
   */
  @GET
  @Path("/datastores")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of NFS Datastores.",
                notes = "Get the list of NFS Datastores mounted using Containers in the cluster.",
                response = NfsDatastoreInfoDTO.class, responseContainer = "List")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  List<NfsDatastoreInfoDTO> getNfsDatastores()
    throws ContainerAdministrationException;

  /**
   * Removal uses POST to /datastores/remove_datastore rather than DELETE, so the request object
   * travels as a JSON body. The result is a status DTO, mirroring createNfsDatastores.
   */
  @POST
  @Path("/datastores/remove_datastore")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Remove an NFS Datastore.",
                notes = "Remove an NFS Datastore.",
                response = DeleteNfsDatastoreStatusDTO.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  DeleteNfsDatastoreStatusDTO deleteNfsDatastores(@ApiParam(value = "Remove request",
                                required = true) DeleteNfsDatastoreRequestDTO request)
    throws ContainerAdministrationException;

  /**
   * The four whitelist methods carry no ApiOperation or ApiResponses, so Swagger describes them
   * less fully than the rest. Here the body is a PrimitiveDTO<String> holding one subnet, and the
   * container comes from the {id} segment. The parameter order differs from the path order, which
   * does not matter because JAX-RS binds by annotation, not position.
   */
  @POST
  @Path("/{id}/nfs_whitelist")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  PrimitiveDTO<Boolean> addNfsSubnetWhitelist(PrimitiveDTO<String> subnet, @PathParam("id") String id)
    throws ContainerAdministrationException;

  /**
   * {address} matches a single path segment under the JAX-RS default template pattern, so a value
   * with an unencoded slash does not route here. The entry removed is selected by the container id
   * and the address together, both taken from the path.
   */
  @DELETE
  @Path("/{id}/nfs_whitelist/{address}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  PrimitiveDTO<Boolean> removeNfsSubnetWhitelist(@PathParam("address") String address, @PathParam("id") String id)
    throws ContainerAdministrationException;

  /**
   * Bulk form of addNfsSubnetWhitelist. The JSON body is a plain array of subnet strings bound to
   * the unannotated List parameter, and the container again comes from {id}.
   */
  @POST
  @Path("/{id}/nfs_whitelist/add_list")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  PrimitiveDTO<Boolean> addListOfNfsSubnetWhitelist(List<String> subnets, @PathParam("id") String id)
    throws ContainerAdministrationException;

  /**
   * Bulk removal uses POST to /remove_list rather than DELETE so the list can be sent as a body.
   * It takes the same body shape as add_list.
   */
  @POST
  @Path("/{id}/nfs_whitelist/remove_list")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  PrimitiveDTO<Boolean> removeListOfNfsSubnetWhitelist(List<String> subnets, @PathParam("id") String id)
    throws ContainerAdministrationException;

  /**
   * Every filter is a wrapper type, so omitted parameters arrive as null and an implementation can
   * tell an unset filter from false or 0. For example, ?resolved=false yields Boolean.FALSE, while
   * leaving out resolved yields null. The /alerts literal wins over /{id}, as described for
   * getContainer.
   */
  @GET
  @Path("/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of alerts generated on any Container.",
                notes = "")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getContainerAlerts(@ApiParam(value = "Start time in microseconds",
                             required = false)
                              @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                              @ApiParam(value = "End time in microseconds",
                             required = false)
                              @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
                              @ApiParam(value = "Maximum number of alerts",
                             required = false)
                              @QueryParam("count") Integer count,
                              @ApiParam(value = "Alerts which have been resolved",
                             required = false)
                              @QueryParam("resolved") Boolean resolved,
                              @ApiParam(value = "Alerts which have been acknowledged",
                             required = false)
                              @QueryParam("acknowledged") Boolean acknowledged)
    throws ContainerAdministrationException;

  /**
   * Takes the same five filters as getContainerAlerts, scoped by the {id} segment. GET
   * /containers/{id}/alerts has two segments, so it never collides with the one-segment
   * /containers/alerts route.
   */
  @GET
  @Path("/{id}/alerts")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of alerts generated on a specified Container.",
                notes = "")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getAlertsForContainer(@ApiParam(value = "Id of a Container",
                             required = true)
                                 @PathParam("id") String id,
                                 @ApiParam(value = "Start time in microseconds",
                             required = false)
                                 @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                 @ApiParam(value = "End time in microseconds",
                             required = false)
                                 @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
                                 @ApiParam(value = "Maximum number of alerts",
                             required = false)
                                 @QueryParam("count") Integer count,
                                 @ApiParam(value = "Alerts which have been resolved",
                             required = false)
                                 @QueryParam("resolved") Boolean resolved,
                                 @ApiParam(value = "Alerts which have been acknowledged",
                             required = false)
                                 @QueryParam("acknowledged") Boolean acknowledged)
    throws ContainerAdministrationException;

  /**
   * Events reuse AlertDTO as the element type and accept the same time, count and acknowledged
   * filters as alerts. There is no resolved parameter, so a resolved query string is simply not
   * bound to anything.
   */
  @GET
  @Path("/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of events generated on any Container.",
                notes = "")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getContainerEvents(@ApiParam(value = "Start time in microseconds",
                                 required = false)
                              @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                              @ApiParam(value = "End time in microseconds",
                                 required = false)
                              @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
                              @ApiParam(value = "Maximum number of events",
                                 required = false)
                              @QueryParam("count") Integer count,
                              @ApiParam(value = "Events which have been acknowledged",
                                 required = false)
                              @QueryParam("acknowledged") Boolean acknowledged)
    throws ContainerAdministrationException;

  /**
   * Per-container variant of getContainerEvents, narrowed by the {id} segment. The other four
   * parameters are nullable wrappers, as in getContainerEvents.
   */
  @GET
  @Path("/{id}/events")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of events generated on a specified Container.",
                notes = "")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  EntityCollection<AlertDTO> getEventsForContainer(@ApiParam(value = "Id of a Container",
                               required = true)
                                 @PathParam("id") String id,
                                 @ApiParam(value = "Start time in microseconds",
                               required = false)
                                 @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                 @ApiParam(value = "End time in microseconds",
                               required = false)
                                 @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
                                 @ApiParam(value = "Maximum number of events",
                               required = false)
                                 @QueryParam("count") Integer count,
                                 @ApiParam(value = "Events which have been acknowledged",
                               required = false)
                                 @QueryParam("acknowledged") Boolean acknowledged)
    throws ContainerAdministrationException;

  /**
   * GET /containers/{id}/vdisks returns a bare list rather than an EntityCollection, unlike the
   * container, alert and event listings. It takes no count, filter or sort parameters, so every
   * vdisk of the container is requested at once.
   */
  @GET
  @Path("/{id}/vdisks")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"},
                    exclude = {})
  @ApiOperation(value = "Get the list of VDisks.",
                notes = "Get the list of VDisks of the specified Container.",
                response = VDiskDTO.class, responseContainer = "List")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  List<VDiskDTO> getVDisksInContainer(@ApiParam(value = "Id of a Container",
                                          required = true)
                                          @PathParam("id") String id)
      throws ContainerAdministrationException;
}
