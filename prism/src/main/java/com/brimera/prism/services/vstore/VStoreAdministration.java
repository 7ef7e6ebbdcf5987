/*
 * Declares the JAX-RS contract for VStore endpoints under /vstores, exchanging JSON: two GET calls
 * that read VStores and two POST calls that protect or unprotect one. Implementations receive the
 * bound arguments and signal every failure through VStoreAdministrationException, which the
 * Swagger annotations document as a 500 response.
 */
package com.brimera.prism.services.vstore;

import com.brimera.prism.dto.vstore.VStoreDTO;
import com.brimera.prism.exception.vstore.VStoreAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/vstores")
@Api(value = "/vstores", description = "")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface VStoreAdministration {

  /**
   * Both filter lists are optional, repeatable query parameters, for example ?ids=1&ids=2, and
   * includeDeleted is false unless the caller sets it. The Swagger annotation marks the response
   * as a list of VStoreDTO, so the generated docs show an array.
   */
  @GET
  @Path("/")
  @com.brimera.prism.annotations.Cmdlets(names = {}, addtionalInfo = "")
  @com.brimera.prism.annotations.ClusterFunctions(include = {"NDFS", "Multicluster",
      "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of VStores." , notes = "Get the list of VStores " +
      "configured in the cluster.",
      response = VStoreDTO.class, responseContainer = "List")
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  List<VStoreDTO> getVStores(
      @ApiParam(value = "VStore ids", required = false) @QueryParam("ids") List<Long> ids,
      @ApiParam(value = "VStore names", required = false) @QueryParam("names") List<String> names,
      @ApiParam(value = "Include deleted", required = false)
      @QueryParam("includeDeleted") @DefaultValue("false") boolean includeDeleted)
      throws VStoreAdministrationException;

  /**
   * The id is bound as a primitive long from the path, so a segment that does not parse as a
   * number never reaches the implementation.
   */
  @GET
  @Path("/{id}")
  @com.brimera.prism.annotations.Cmdlets(names = {}, addtionalInfo = "")
  @com.brimera.prism.annotations.ClusterFunctions(include = {"NDFS", "Multicluster",
      "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get a VStore." , notes = "Get a VStore with the specified id.",
      response = VStoreDTO.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  VStoreDTO getVStoreById(@ApiParam(value = "Id of the VStore",
      required = true) @PathParam("id") long vStoreId)
      throws VStoreAdministrationException;

  /**
   * Protect and unprotect take no request body. The target is named only by the path id, and each
   * call returns a VStoreDTO for that VStore.
   */
  @POST
  @Path("/{id}/protect")
  @com.brimera.prism.annotations.Cmdlets(names = {}, addtionalInfo = "")
  @com.brimera.prism.annotations.ClusterFunctions(include = {"NDFS", "Multicluster",
      "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Protect a VStore." , notes = "Protect a VStore with the specified id.",
      response = VStoreDTO.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  VStoreDTO protectVStore(@ApiParam(value = "Id of the VStore",
      required = true) @PathParam("id") long vStoreId)
      throws VStoreAdministrationException;

  /**
   * Mirrors protect on a separate /unprotect path, so the two actions are told apart by URL alone
   * rather than by a flag in the request.
   */
  @POST
  @Path("/{id}/unprotect")
  @com.brimera.prism.annotations.Cmdlets(names = {}, addtionalInfo = "")
  @com.brimera.prism.annotations.ClusterFunctions(include = {"NDFS", "Multicluster",
      "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Unprotect a VStore." , notes = "Unprotect a VStore with the specified id.",
      response = VStoreDTO.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  VStoreDTO unProtectVStore(@ApiParam(value = "Id of the VStore",
      required = true) @PathParam("id") long vStoreId)
      throws VStoreAdministrationException;
}
