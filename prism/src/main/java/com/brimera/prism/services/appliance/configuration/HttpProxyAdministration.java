/*
 * Declares the JAX-RS contract for managing the cluster's HTTP proxies as JSON under the
 * /http_proxies resource. Create and update take a whole proxy object as the request body, while
 * read-one and delete name a proxy in the last URL segment; the list call takes no input. The
 * three write operations answer with a Boolean wrapped in PrimitiveDTO. Every operation reports
 * failure through HttpProxyAdministrationException, which the Swagger metadata documents as an
 * HTTP 500.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.HttpProxyDTO;
import com.brimera.prism.exception.appliance.configuration.HttpProxyAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/http_proxies")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@Api(value = "/http_proxies", description = "")
public interface HttpProxyAdministration {

  /**
   * POST on the collection root creates a proxy; the unannotated parameter is bound by JAX-RS to
   * the request body.
   */
  @POST
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Cloud Data Gateway" }, exclude = { "Multicluster" })
  @ApiOperation(value = "Add an HTTP Proxy.", notes = "Add an HTTP Proxy to the cluster.")
  @ApiResponses({
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  PrimitiveDTO<Boolean> addHttpProxy(
      @ApiParam(value = "An HTTP Proxy instance", required = true) HttpProxyDTO httpProxy)
      throws HttpProxyAdministrationException;

  /**
   * GET /http_proxies/{name} binds the last path segment to httpProxyName. The literal root path
   * of the list call is a different template, so the two GET methods never collide.
   */
  @GET
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Cloud Data Gateway" }, exclude = { "Multicluster" })
  @ApiOperation(
      response = HttpProxyDTO.class,
      value = "Get an HTTP Proxy.",
      notes = "Get an HTTP Proxy with the specified name.")
  @ApiResponses({
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  HttpProxyDTO getHttpProxy(
      @ApiParam(value = "Name of an HTTP Proxy", required = true) @PathParam("name")
      String httpProxyName) throws HttpProxyAdministrationException;

  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Cloud Data Gateway" }, exclude = { "Multicluster" })
  @ApiOperation(
      response = HttpProxyDTO.class,
      responseContainer = "List",
      value = "Get the list of HTTP Proxies.",
      notes = "Get the list of HTTP Proxies configured in the cluster.")
  @ApiResponses({
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  Collection<HttpProxyDTO> getHttpProxies() throws HttpProxyAdministrationException;

  /**
   * PUT also targets the root rather than /{name}, so nothing in the URL names the proxy to
   * change; only the body reaches the implementation.
   */
  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Cloud Data Gateway" }, exclude = { "Multicluster" })
  @ApiOperation(value = "Update an HTTP Proxy.", notes = "Update the specified HTTP Proxy.")
  @ApiResponses({
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  PrimitiveDTO<Boolean> editHttpProxy(
      @ApiParam(value = "An HTTP Proxy instance", required = true) HttpProxyDTO httpProxy)
      throws HttpProxyAdministrationException;

  /**
   * DELETE shares the /{name} template with the single-proxy GET, and JAX-RS picks between the two
   * by HTTP method alone.
   */
  @DELETE
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Cloud Data Gateway" }, exclude = { "Multicluster" })
  @ApiOperation(
      value = "Delete an HTTP Proxy.",
      notes = "Delete an HTTP Proxy with the specified name.")
  @ApiResponses({
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  PrimitiveDTO<Boolean> deleteHttpProxy(
      @ApiParam(value = "Name of an HTTP Proxy", required = true) @PathParam("name")
      String httpProxyName) throws HttpProxyAdministrationException;
}
