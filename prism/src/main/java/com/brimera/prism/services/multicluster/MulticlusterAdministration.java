package com.brimera.prism.services.multicluster;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.multicluster.ClusterDataStateDTO;
import com.brimera.prism.dto.multicluster.ClusterExternalDetailsDTO;
import com.brimera.prism.dto.multicluster.ClusterExternalStateDTO;
import com.brimera.prism.exception.multicluster.MulticlusterAdministrationException;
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

/**
 * Multicluster resource, JSON in and out. Per-cluster state lives under
 * /cluster_external_state/{id}: POST adds state from the body for that id, GET reads it, DELETE
 * removes it, and the /details subresource reads or replaces only the online details. A GET on
 * /cluster_external_state/ lists every registered cluster. Adding to and removing from the
 * multicluster take the cluster details in the body rather than an id in the path. Internal data
 * state is read from /cluster_data_state/{id}. Every operation is listed for NDFS, Multicluster
 * and Cloud Data Gateway clusters.
 */
@Path("/multicluster")
@Produces({ "application/json" })
@Consumes({ "application/json" })
public interface MulticlusterAdministration {

  /**
   * Add external view of cluster state
   *
   * @param clusterStateDTO Cluster external state that is to be added
   *
   * @return ClusterExternalState object if it was added successfully
   *
   * @throws MulticlusterAdministrationException
   */
  @POST
  @Path("/cluster_external_state/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  ClusterExternalStateDTO addClusterExternalState(ClusterExternalStateDTO clusterStateDTO,
                                                  @PathParam("id") String clusterId)
    throws MulticlusterAdministrationException;

  /**
   * Edit online details for the registered cluster.
   *
   * @param clusterDetailsDTO Cluster online details
   * @param clusterId registered cluster id
   *
   * @return true if the cluster details got updated successfully
   *
   * @throws MulticlusterAdministrationException
   */
  @PUT
  @Path("/cluster_external_state/{id}/details")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> editClusterExternalDetails(ClusterExternalDetailsDTO clusterDetailsDTO,
                                                   @PathParam("id") String clusterId)
    throws MulticlusterAdministrationException;

  /**
   * Get external details of the registered cluster
   *
   * @param clusterId id of the registered cluster
   *
   * @return ClusterExternalDetails DTO
   *
   * @throws MulticlusterAdministrationException
   */
  @GET
  @Path("/cluster_external_state/{id}/details")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get Cluster External Details", notes = "Get Cluster External Details",
    response = ClusterExternalDetailsDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  ClusterExternalDetailsDTO getClusterExternalDetails(
    @ApiParam(value = "Cluster ID", required = true) @PathParam("id") String clusterId)
    throws MulticlusterAdministrationException;

  /**
   * Get external view of cluster state
   *
   * @param clusterId id of the registered cluster
   *
   * @return ClusterExternalState DTO
   *
   * @throws MulticlusterAdministrationException
   */
  @GET
  @Path("/cluster_external_state/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get Cluster External State", notes = "Get Cluster External State",
    response = ClusterExternalStateDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  ClusterExternalStateDTO getClusterExternalState(
    @ApiParam(value = "Cluster ID", required = true) @PathParam("id") String clusterId)
    throws MulticlusterAdministrationException;

  /**
   * Get list of external state for all registered clusters
   *
   * @return List of ClusterExternalState DTO
   *
   * @throws MulticlusterAdministrationException
   */
  @GET
  @Path("/cluster_external_state/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the Cluster External State for all clusters",
    notes = "Get the Cluster External State for all clusters",
    response = ClusterExternalStateDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  List<ClusterExternalStateDTO> getAllClusterExternalState()
    throws MulticlusterAdministrationException;

  /**
   * Delete External State entry given a clusterId
   *
   * @param clusterId - Cluster id
   *
   * @return True if delete was successful
   * @throws MulticlusterAdministrationException - any exception while deleting external state.
   */
  @DELETE
  @Path("/cluster_external_state/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> deleteClusterExternalState(@PathParam("id") String clusterId)
    throws MulticlusterAdministrationException;

  /**
   * Adds a registered cluster to the multicluster.
   *
   * @return True if the operation to add multicluster was successful.
   */
  @POST
  @Path("/add_to_multicluster")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Add to multicluster", notes = "Add to multicluster")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> addToMulticluster(@ApiParam(value = "Cluster details", required = true)
                                            ClusterExternalDetailsDTO clusterDetails)
    throws MulticlusterAdministrationException;

  /**
   * Removes a registered cluster from the multicluster.
   *
   * @return True if the operation to remove multicluster was successful.
   */
  @POST
  @Path("/remove_from_multicluster")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Remove from multicluster", notes = "Remove from multicluster")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  PrimitiveDTO<Boolean> removeFromMulticluster(
    @ApiParam(value = "Cluster details", required = true) ClusterExternalDetailsDTO clusterDetails)
    throws MulticlusterAdministrationException;

  /**
   * Get internal data state of the registered cluster
   *
   * @param clusterId id of the registered cluster
   *
   * @return ClusterDataState DTO
   *
   * @throws MulticlusterAdministrationException
   */
  @GET
  @Path("/cluster_data_state/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get Cluster Data State", notes = "Get Cluster Data State",
    response = ClusterExternalStateDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  ClusterDataStateDTO getClusterDataState(
                        @ApiParam(value = "Cluster ID", required = true) @PathParam("id") String clusterId)
                        throws MulticlusterAdministrationException;
}
