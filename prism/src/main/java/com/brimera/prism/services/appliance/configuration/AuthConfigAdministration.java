/*
 * Declares the JSON REST interface under /authconfig for reading and changing authentication
 * settings. It covers the overall auth configuration, its list of authentication types, the
 * client-authentication flag, the configured directories, and per-directory role mappings with
 * their entity values. JAX-RS maps each method to an HTTP verb and sub-path, binding path segments
 * with @PathParam and query strings with @QueryParam. Where a method has one unannotated
 * parameter, that parameter is the JSON request body. Every method carries the same Cmdlets and
 * ClusterFunctions annotations, and all failures surface as the checked
 * AuthConfigAdministrationException.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.authconfig.AuthConfigDTO;
import com.brimera.prism.dto.authconfig.AuthenticationType;
import com.brimera.prism.dto.authconfig.DirectoryConfigDTO;
import com.brimera.prism.dto.authconfig.DirectoryRoleMappingDTO;
import com.brimera.prism.dto.authconfig.GetDirectoryValuesRequestDTO;
import com.brimera.prism.exception.appliance.configuration.AuthConfigAdministrationException;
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/authconfig")
@Api(value = "/authconfig", description = "")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface AuthConfigAdministration {

  /**
   * GET on the root path returns the whole configuration. The same path also takes PUT
   * (updateAuthConfig) and DELETE (deleteAuthConfig), so the verb alone picks the method.
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get Auth configuration.", notes =
    "Get the complete Auth configuration " +
      "including " +
      "directories configured in the cluster.",
    response = AuthConfigDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public AuthConfigDTO getAuthConfig()
    throws AuthConfigAdministrationException;

  /**
   * The AuthConfigDTO parameter has no JAX-RS annotation and is therefore read from the request
   * body; per its notes this excludes directories, which have their own endpoints below.
   */
  @PUT

  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Update Auth configuration.", notes =
    "Update the" +
      " Auth configuration excluding directories configured in the cluster.",
    response = AuthConfigDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public AuthConfigDTO updateAuthConfig(
    @ApiParam(value = "an AuthConfigDTO instance", required = true) AuthConfigDTO authConfig)
    throws AuthConfigAdministrationException;

  // ---------------- Auth functions -----------------
  @GET
  @Path("/auth_types")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get Auth types.", notes = "Get Auth types " +
    "configured in Auth configuration.", response = AuthenticationType.class,
    responseContainer = "List")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public List<AuthenticationType> getAuthTypes()
    throws AuthConfigAdministrationException;

  /**
   * PUT on /auth_types sets the whole list and returns the full AuthConfigDTO, while the add and
   * remove endpoints below return only a List<AuthenticationType>.
   */
  @PUT
  @Path("/auth_types")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Update Auth types.", notes = "Update Auth " +
    "types configured in the Auth configuration.", response = AuthConfigDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public AuthConfigDTO setAuthTypes(
    @ApiParam(value = "List of Auth types", required = true)
    List<AuthenticationType> authTypes)
    throws AuthConfigAdministrationException;

  /**
   * Takes a JSON array of AuthenticationType values as the body and is reached by POST on its own
   * path, separate from the PUT that replaces the list.
   */
  @POST
  @Path("/add_auth_types")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Add Auth types.", notes = "Add Auth types to the" +
    " existing Auth types.", response = AuthenticationType.class, responseContainer = "List")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public List<AuthenticationType> addAuthTypes(
    @ApiParam(value = "List of Auth types", required = true)
    List<AuthenticationType> authTypes)
    throws AuthConfigAdministrationException;

  /**
   * The Java name deleteAuthTypes is served at /remove_auth_types by POST, not by the DELETE verb,
   * and the types to drop travel in the body.
   */
  @POST
  @Path("/remove_auth_types")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Remove Auth types.", notes = "Remove Auth types " +
    "from the existing Auth types.", response = AuthenticationType.class, responseContainer =
    "List")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public List<AuthenticationType> deleteAuthTypes(
    @ApiParam(value = "List of Auth types", required = true)
    List<AuthenticationType> authTypes)
    throws AuthConfigAdministrationException;

  /**
   * GET and POST share /client_auth/; GET returns the flag wrapped in a PrimitiveDTO<Boolean>.
   */
  @GET
  @Path("/client_auth/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get client authentication status.", notes = "Get" +
    " the client authentication status configured on the cluster.")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public PrimitiveDTO<Boolean> getClientAuth()
    throws AuthConfigAdministrationException;

  /**
   * The new state arrives as a PrimitiveDTO<Boolean> body, the same wrapper the GET returns, and a
   * PrimitiveDTO<Boolean> is sent back.
   */
  @POST
  @Path("/client_auth/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Enable/disable client authentication.", notes =
    "Enable/disable client authentication on the cluster.")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public PrimitiveDTO<Boolean> setClientAuthState(
    @ApiParam(value = "Enable client auth", required = true)
    PrimitiveDTO<Boolean> clientAuthState)
    throws AuthConfigAdministrationException;

  // ----------- Directory functions --------------------
  @GET
  @Path("/directories/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get the list of Directories.", notes = "Get the " +
    "list of Directories configured in the cluster.", response = DirectoryConfigDTO.class,
    responseContainer = "List")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public List<DirectoryConfigDTO> getAllDirectoryConfigs()
    throws AuthConfigAdministrationException;

  /**
   * Edits take the directory only from the body; no name appears in this path, unlike GET and
   * DELETE on /directories/{name}.
   */
  @PUT
  @Path("/directories/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Edit Directory.", notes = "Edit the specified " +
    "Directory config.", response = DirectoryConfigDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public DirectoryConfigDTO updateDirectoryConfig(
    @ApiParam(value = "A Directory instance", required = true)
    DirectoryConfigDTO directoryConfig)
    throws AuthConfigAdministrationException;

  /**
   * {name} is bound from the last path segment, so a request path ending in
   * /authconfig/directories/ad1 gives name "ad1".
   */
  @GET
  @Path("/directories/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Get Directory.", notes = "Get Directory with the " +
    "specified name.", response = DirectoryConfigDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public DirectoryConfigDTO getDirectoryConfig(
    @ApiParam(value = "Name of the Directory", required = true)
    @PathParam("name") String name)
    throws AuthConfigAdministrationException;

  /**
   * POST to the collection path adds a directory, while PUT to the same path edits one, so the
   * verb distinguishes add from edit.
   */
  @POST
  @Path("/directories/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Add Directory.", notes = "Add Directory config to" +
    " the cluster.", response = DirectoryConfigDTO.class)
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public DirectoryConfigDTO addDirectoryConfig(
    @ApiParam(value = "A Directory instance", required = true)
    DirectoryConfigDTO directoryConfig)
    throws AuthConfigAdministrationException;

  /**
   * DELETE on /directories/{name} removes one directory, whereas deleteAuthConfig below acts on
   * the root path.
   */
  @DELETE
  @Path("/directories/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Delete Directory.", notes = "Delete Directory " +
    "config with the specified name.")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public PrimitiveDTO<Boolean> deleteDirectoryConfig(
    @ApiParam(value = "Name of the Directory", required = true)
    @PathParam("name") String name)
    throws AuthConfigAdministrationException;

  /**
   * Root-path DELETE; per its notes it also removes every configured directory, a wider effect
   * than deleteDirectoryConfig.
   */
  @DELETE
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Delete Auth config.", notes = "Delete Auth " +
    "configuration from the cluster. This will also delete all the directories configured in the" +
    " cluster.")
  @ApiResponses(value = {
    @ApiResponse(code = 500, message = "Any internal exception while " +
      "performing this operation")
  }
  )
  public PrimitiveDTO<Boolean> deleteAuthConfig()
    throws AuthConfigAdministrationException;

  @GET
  @Path("/directories/{name}/role_mappings")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public List<DirectoryRoleMappingDTO> getDirectoryRoleMapping(
    @PathParam("name") String dirName, @QueryParam("role") String role,
    @QueryParam("entityType") DirectoryRoleMappingDTO.DirEntityType entityType)
    throws AuthConfigAdministrationException;

  /**
   * The unannotated DTO is the JSON body while the directory name comes from the path, so the two
   * are separate inputs.
   */
  @POST
  @Path("/directories/{name}/role_mappings")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public DirectoryRoleMappingDTO addDirectoryRoleMapping(
    DirectoryRoleMappingDTO directoryRoleMapping,
    @PathParam("name") String dirName)
    throws AuthConfigAdministrationException;

  /**
   * PUT on the same path as the POST above, distinguished only by verb; both return a
   * DirectoryRoleMappingDTO.
   */
  @PUT
  @Path("/directories/{name}/role_mappings")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public DirectoryRoleMappingDTO updateDirectoryRoleMapping(
    DirectoryRoleMappingDTO directoryRoleMapping,
    @PathParam("name") String dirName)
    throws AuthConfigAdministrationException;

  /**
   * Uses POST so the GetDirectoryValuesRequestDTO can be sent as a JSON body alongside the
   * directory name from the path; the answer is a list of strings.
   */
  @POST
  @Path("/directories/{name}/entity_type_values")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public List<String> getDirectoryValuesByEntityType(
    @PathParam("name") String directoryName,
    GetDirectoryValuesRequestDTO getDirectoryValuesRequestDTO)
    throws AuthConfigAdministrationException;

  /**
   * Selects the mapping by the role and entityType query parameters, with the directory from the
   * path, and returns its values as strings.
   */
  @GET
  @Path("/directories/{name}/role_mappings/values")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public List<String> getValuesOfDirectoryRoleMapping(
    @PathParam("name") String dirName, @QueryParam("role") String role,
    @QueryParam("entityType") DirectoryRoleMappingDTO.DirEntityType entityType)
    throws AuthConfigAdministrationException;

  /**
   * The values endpoints come in three: PUT on /values takes the full list as body, while
   * add_values and remove_values use POST with a partial list; each returns a List<String>.
   */
  @PUT
  @Path("/directories/{name}/role_mappings/values")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public List<String> setValuesToDirectoryRoleMapping(
    @PathParam("name") String dirName, @QueryParam("role") String role,
    @QueryParam("entityType") DirectoryRoleMappingDTO.DirEntityType entityType,
    List<String> entityValues)
    throws AuthConfigAdministrationException;

  /**
   * Same path and query selection as the PUT above; entityValues is the body, for example a JSON
   * array ["a","b"].
   */
  @POST
  @Path("/directories/{name}/role_mappings/add_values")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public List<String> addValuesToDirectoryRoleMapping(
    @PathParam("name") String dirName, @QueryParam("role") String role,
    @QueryParam("entityType") DirectoryRoleMappingDTO.DirEntityType entityType,
    List<String> entityValues)
    throws AuthConfigAdministrationException;

  /**
   * Removal is a POST to /remove_values with the values to drop in the body, mirroring
   * /remove_auth_types.
   */
  @POST
  @Path("/directories/{name}/role_mappings/remove_values")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public List<String> removeValuesFromDirectoryRoleMapping(
    @PathParam("name") String dirName, @QueryParam("role") String role,
    @QueryParam("entityType") DirectoryRoleMappingDTO.DirEntityType entityType,
    List<String> entityValues)
    throws AuthConfigAdministrationException;

  /**
   * DELETE shares /role_mappings with the GET, POST and PUT above. The mapping is picked by the
   * role and entityType query parameters with no body, and a PrimitiveDTO<Boolean> is returned.
   */
  @DELETE
  @Path("/directories/{name}/role_mappings")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  public PrimitiveDTO<Boolean> deleteDirectoryRoleMapping(
    @PathParam("name") String dirName, @QueryParam("role") String role,
    @QueryParam("entityType") DirectoryRoleMappingDTO.DirEntityType entityType)
    throws AuthConfigAdministrationException;
}
