/*
 * Declares the HTTP entry points under /cluster_proxy: one per verb (GET, POST, PUT, DELETE,
 * PATCH), plus a second POST at /stream for binary bodies. Each method takes the raw
 * HttpServletRequest through @Context instead of a bound entity parameter, so the body, headers
 * and query string are left for the implementation to read and forward. Every method returns a
 * JAX-RS Response, so the implementation decides the status and entity sent back.
 */
package com.brimera.prism.services.multicluster;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;
import com.wordnik.swagger.jaxrs.PATCH;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The class-level JSON media types apply to every method below unless a method declares its own,
 * as the /stream method does.
 */
@Path("/cluster_proxy")
@Produces("application/json")
@Consumes("application/json")
public interface ClusterProxy {
  @POST
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Proxy query", notes = "Proxy query to clusters")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  Response postProxy(@Context HttpServletRequest httpServletRequest)
  throws Exception;

  @POST
  @Path("/stream")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @Consumes(MediaType.APPLICATION_OCTET_STREAM)
  @ApiOperation(value = "Proxy query with octet stream", notes = "Proxy query to clusters with octet stream")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  Response octetStreamPostProxy(@Context HttpServletRequest httpServletRequest)
  throws Exception;

  /**
   * PUT, GET, DELETE and PATCH share the root path with the JSON POST, so JAX-RS picks the method
   * from the request's HTTP verb alone.
   */
  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Proxy query", notes = "Proxy query to clusters")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  Response putProxy(@Context HttpServletRequest httpServletRequest)
  throws Exception;

  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Proxy query", notes = "Proxy query to clusters")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  Response getProxy(@Context HttpServletRequest httpServletRequest)
  throws Exception;

  @DELETE
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Proxy query", notes = "Proxy query to clusters")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  Response deleteProxy(@Context HttpServletRequest httpServletRequest)
  throws Exception;

  /**
   * This PATCH annotation is imported from the Swagger JAX-RS package, not from javax.ws.rs like
   * the other verbs.
   */
  @PATCH
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Proxy query", notes = "Proxy query to clusters")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  Response patchProxy(@Context HttpServletRequest httpServletRequest)
  throws Exception;
}
