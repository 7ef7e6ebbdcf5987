/*
 * Declares the JSON REST contract for user accounts under /users, with JAX-RS annotations mapping
 * each HTTP verb and sub-path to a method that an implementation supplies. Reads use GET, creation
 * and password reset use POST, edits use PUT and removal uses DELETE. Where one user is addressed,
 * the username travels as the {name} path segment. Every method carries the same Cmdlets and
 * ClusterFunctions annotations, most add Swagger annotations documenting a 500 response for
 * internal failures, and all declare UserAdministrationException.
 */
package com.brimera.prism.services.auth;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.auth.ResetPwdRequestDTO;
import com.brimera.prism.dto.auth.UserChangePwdRequestDTO;
import com.brimera.prism.dto.auth.UserDTO;
import com.brimera.prism.dto.auth.UserProfileDTO;
import com.brimera.prism.dto.cluster.InitialDetailsDTO;
import com.brimera.prism.exception.auth.UserAdministrationException;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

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

/**
 * Class-level media types apply to every method, so request bodies such as UserDTO and all
 * responses are read and written as JSON.
 */
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@Path("/users")
public interface UserAdministration {

  /**
   * GET /users/details is a literal segment, which JAX-RS matching ranks ahead of the /{name}
   * template, so this request never reaches getUser with the name "details".
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @GET
  @Path("/details")
  UserDTO getLoggedInUser() throws UserAdministrationException;

  /**
   * GET /users/session_info is likewise matched ahead of /{name}; it returns session details
   * rather than a UserDTO.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @GET
  @Path("/session_info")
  InitialDetailsDTO getInitialDetails() throws UserAdministrationException;

  /**
   * GET /users/{name} binds the path segment to username, so GET /users/admin asks for the user
   * named admin.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @GET
  @Path("/{name}")
  @ApiOperation(value = "", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  UserDTO getUser(@PathParam("name") String username) throws UserAdministrationException;

  /**
   * GET /users/ lists users; repeating the query parameter, as in ?usernames=a&usernames=b, fills
   * the collection with both values.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @GET
  @Path("/")
  @ApiOperation(value = "", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  Collection<UserDTO> getAllUsers(@QueryParam(value = "usernames") Collection<String> usernames)
    throws UserAdministrationException;

  /**
   * POST /users/ takes a whole UserDTO as its body and returns a UserDTO.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @POST
  @Path("/")
  @ApiOperation(value = "", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  UserDTO addUser(UserDTO user) throws UserAdministrationException;

  /**
   * PUT /users/{name}/profile takes only a UserProfileDTO body, and the user is named by the path
   * segment.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @PUT
  @Path("/{name}/profile")
  @ApiOperation(value = "", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  UserDTO editUserProfile(@PathParam("name") String name, UserProfileDTO userProfile)
    throws UserAdministrationException;

  /**
   * PUT /users/ sends a whole UserDTO with no path name, so the user is identified from the body
   * itself.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @PUT
  @Path("/")
  @ApiOperation(value = "", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  UserDTO editUser(@ApiParam(value = "", required = true) UserDTO user)
    throws UserAdministrationException;

  /**
   * DELETE /users/{name} returns its outcome as a Boolean wrapped in PrimitiveDTO.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @DELETE
  @Path("/{name}")
  @ApiOperation(value = "", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  PrimitiveDTO<Boolean> deleteUser(@PathParam("name") String username) throws UserAdministrationException;

  /**
   * PUT /users/{name}/enable serves both directions through one endpoint: a wrapped true in the
   * body enables the user and false disables it.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @PUT
  @Path("/{name}/enable")
  @ApiOperation(value = "", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  UserDTO enableDisableUser(@PathParam("name") String username, PrimitiveDTO<Boolean> enable)
    throws UserAdministrationException;

  /**
   * PUT /users/{name}/roles takes a JSON array of role names as its body.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @PUT
  @Path("/{name}/roles")
  @ApiOperation(value = "", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  UserDTO setRoles(@PathParam("name") String username, List<String> roles) throws UserAdministrationException;

  /**
   * PUT /users/change_password has no {name} segment; the body carries the old and new passwords,
   * and no path user is given.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @PUT
  @Path("/change_password")
  @ApiOperation(value = "", notes = "")
  @ApiResponses(value = {@ApiResponse(code = 500, message = "Any internal exception while performing this operation")})
  PrimitiveDTO<Boolean> changeUserPassword(UserChangePwdRequestDTO changePwdRegDTO)
    throws UserAdministrationException;

  /**
   * POST /users/reset_password takes a ResetPwdRequestDTO, which carries the target username, and
   * has no Swagger annotations.
   */
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @POST
  @Path("/reset_password")
  PrimitiveDTO<Boolean> resetPassword(ResetPwdRequestDTO resetPwdRequestDTO) throws UserAdministrationException;

}
