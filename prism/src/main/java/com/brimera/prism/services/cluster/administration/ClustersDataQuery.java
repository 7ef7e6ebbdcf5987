/*
 * Declares the read-only REST interface for clusters using JAX-RS. Every method is an HTTP GET
 * under /clusters that consumes and produces JSON, and Swagger annotations describe each one for
 * API documentation. Callers can fetch one cluster, the cluster list, one cluster's stats, and
 * alerts and events either across all clusters or for one cluster id. The interface holds only
 * routing, parameter binding and documentation. An implementing class supplies the behaviour, and
 * the path, query and default-value annotations here decide what values reach it.
 */
package com.brimera.prism.services.cluster.administration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.base.StatsResponse;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.appliance.configuration.ClusterDTO;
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

/**
 * Query API for Cluster. Here query means
 * actions which do not mutate.
 */

@Api(value = "/clusters", description = "")
@Path("/clusters")
@Consumes("application/json")
@Produces("application/json")
public interface ClustersDataQuery
{
    /**
     * Binds the {id} path segment to clusterId. JAX-RS ranks templates with more literal
     * characters first, so requests to /clusters/alerts and /clusters/events match the literal
     * paths declared below. They do not reach this method with an id of alerts or events. The
     * declared 500 response covers any exception thrown out of the method.
     */
    @GET
    @Path("/{id}")
    @Cmdlets(names={},
            addtionalInfo="")
    @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
    @ApiOperation(value = "Get a Cluster.",
    notes = "Get a Cluster with the specified id.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
    public ClusterDTO getCluster(@ApiParam(value = "Id of the cluster",
            required = true)
    @PathParam("id") String clusterId)
            throws Exception ;

    /**
     * Lists clusters at the root of /clusters. count is a boxed Integer, so omitting it yields
     * null rather than zero. Absent filter and sort criteria arrive as empty strings because of
     * their defaults. All three reach the implementation unchanged.
     */
    @GET
    @Path("/")
    @Cmdlets(names={},
            addtionalInfo="")
    @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
    @ApiOperation(value = "Get the list of clusters.",
    notes = "Get the list of clusters.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
    public EntityCollection<ClusterDTO> getClusters(@ApiParam(value = "Number of Clusters to retrieve", required = false)
                                                        @QueryParam("count") Integer count,
                                                    @ApiParam(value = "Filter criteria",
                                                            required = false)
                                                        @QueryParam("filterCriteria")
                                                        @DefaultValue("") String filterCriteria,
                                                    @ApiParam(value = "Sort criteria",
                                                            required = false)
                                                        @QueryParam("sortCriteria")
                                                        @DefaultValue("") String sortCriteria)
            throws Exception;


    /**
     * Returns stats for one cluster, and each repeated metrics query parameter becomes one list
     * entry. The time bounds and the interval are primitives with a default of -1, so an omitted
     * value arrives as -1 instead of null. Per the notes, giving both times asks for history, for
     * example startTimeInUsecs=1000000&endTimeInUsecs=2000000. Leaving both at -1 asks for the
     * latest values.
     */
    @GET
    @Path("/{id}/stats/")
    @Cmdlets(names={},
            addtionalInfo="")
    @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
    @ApiOperation(value = "Get the stats for a specified Cluster.",
    notes = "If start time and end time are included in the query string, then historical stats are retrieved. Otherwise, the latest stats are retrieved.")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
    public StatsResponse getStatsForCluster(@ApiParam(value = "Id of a Cluster",
            required = true)
    @PathParam("id") String entityId,
    @ApiParam(value = "List of metrics", required = true)
    @QueryParam("metrics") List<String> metrics,
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") @DefaultValue("-1") long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") @DefaultValue("-1") long endTimeInUsecs,
    @ApiParam(value = "Sampling interval of stats", required = false)
    @QueryParam("intervalInSecs") @DefaultValue("-1") int samplingInterval)
            throws Exception;

    /**
     * Returns alerts across all clusters. Unlike the stats call, every filter here is a boxed type
     * with no default, so an omitted bound, count or flag arrives as null. This lets an omitted
     * resolved or acknowledged flag be told apart from an explicit false.
     */
    @GET
    @Path("/alerts")
    @Cmdlets(names={},
            addtionalInfo="")
    @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
    @ApiOperation(value = "Get the list of alerts generated on any Cluster.",
    notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
    public EntityCollection<AlertDTO> getClusterAlerts(@ApiParam(value = "Start time in microseconds", required = false)
                                                      @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of alerts",  required = false)
    @QueryParam("count") Integer count,
    @ApiParam(value = "Alerts which have been resolved", required = false)
    @QueryParam("resolved") Boolean resolved,
    @ApiParam(value = "Alerts which have been acknowledged", required = false)
    @QueryParam("acknowledged") Boolean acknowledged)
            throws Exception;

    /**
     * Takes the same filters as the all-cluster alert query, narrowed by the id path segment. The
     * longer literal path /{id}/alerts keeps it distinct from both /{id} and /alerts.
     */
    @GET
    @Path("/{id}/alerts")
    @Cmdlets(names={},
            addtionalInfo="")
    @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
    @ApiOperation(value = "Get the list of alerts generated on a specified Cluster.",
    notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
    public EntityCollection<AlertDTO> getAlertsForCluster(@ApiParam(value = "Id of a Cluster",
            required = true)
    @PathParam("id") String id,
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of alerts",  required = false)
    @QueryParam("count") Integer count,
    @ApiParam(value = "Alerts which have been resolved", required = false)
    @QueryParam("resolved") Boolean resolved,
    @ApiParam(value = "Alerts which have been acknowledged", required = false)
    @QueryParam("acknowledged") Boolean acknowledged)
            throws Exception;

    /**
     * Returns events across all clusters as the same AlertDTO collection type used for alerts.
     * Events take no resolved filter, only time bounds, count and acknowledged, each null when
     * omitted.
     */
    @GET
    @Path("/events")
    @Cmdlets(names={},
            addtionalInfo="")
    @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
    @ApiOperation(value = "Get the list of events generated on any Cluster.",
    notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
    public EntityCollection<AlertDTO> getClusterEvents(@ApiParam(value = "Start time in microseconds", required = false)
                                             @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
                                         @ApiParam(value = "End time in microseconds", required = false)
                                             @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
                                         @ApiParam(value = "Maximum number of events",  required = false)
                                             @QueryParam("count") Integer count,
                                         @ApiParam(value = "Events which have been acknowledged", required = false)
                                             @QueryParam("acknowledged") Boolean acknowledged)
            throws Exception;


    /**
     * Per-cluster form of the event query, keyed by the id path segment and taking the same four
     * optional filters as getClusterEvents.
     */
    @GET
    @Path("/{id}/events")
    @Cmdlets(names={},
            addtionalInfo="")
    @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
    @ApiOperation(value = "Get the list of events generated on a specified Cluster.",
    notes = "")
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
    public EntityCollection<AlertDTO> getEventsForClusters(@ApiParam(value = "Id of a Cluster",
            required = true)
        @PathParam("id") String id,
    @ApiParam(value = "Start time in microseconds", required = false)
        @QueryParam("startTimeInUsecs") Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
        @QueryParam("endTimeInUsecs") Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of events",  required = false)
        @QueryParam("count") Integer count,
    @ApiParam(value = "Events which have been acknowledged", required = false)
        @QueryParam("acknowledged") Boolean acknowledged)
            throws Exception;

}
