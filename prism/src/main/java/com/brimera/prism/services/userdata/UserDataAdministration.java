/*
 * Declares a JSON REST resource under /application with two matching groups of key-based data
 * endpoints, user_data and system_data. Each group offers a filtered list, a lookup by key, a
 * lookup of just the value by key, create, update and delete. The two groups have identical
 * signatures and differ only in URL prefix. Every operation reports failure by throwing
 * UserDataAdministrationException.
 */
package com.brimera.prism.services.userdata;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.userdata.UserDataDTO;
import com.brimera.prism.exception.userdata.UserDataAdministrationException;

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

@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@Path("/application")
public interface UserDataAdministration {

  /**
   * Both query parameters are optional; when a client leaves one out, JAX-RS passes null for the
   * String key or the DataType enum, and the implementation forwards that null unchanged.
   */
  @GET
  @Path("/user_data")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  List<UserDataDTO> getUserData(@QueryParam("key") String key, @QueryParam("type") UserDataDTO.DataType userDataType)
    throws UserDataAdministrationException;

  @GET
  @Path("/system_data")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  List<UserDataDTO> getSystemData(@QueryParam("key") String key, @QueryParam("type") UserDataDTO.DataType userDataType)
    throws UserDataAdministrationException;

  /**
   * Here the key is part of the URL path instead of a query parameter, so a request always carries
   * one key and gets back a single object, not a list.
   */
  @GET
  @Path("/user_data/{key}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  UserDataDTO getUserDataByKey(@PathParam("key") String key)
    throws UserDataAdministrationException;

  @GET
  @Path("/system_data/{key}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  UserDataDTO getSystemDataByKey(@PathParam("key") String key)
    throws UserDataAdministrationException;

  /**
   * Matches the same key as the /user_data/{key} lookup but returns only the stored value as a
   * string inside a PrimitiveDTO wrapper instead of the whole UserDataDTO.
   */
  @GET
  @Path("/user_data/{key}/value")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<String> getUserDataValueByKey(@PathParam("key") String key)
    throws UserDataAdministrationException;

  @GET
  @Path("/system_data/{key}/value")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<String> getSystemDataValueByKey(@PathParam("key") String key)
    throws UserDataAdministrationException;

  /**
   * The body is the full UserDataDTO to store, and the response is the UserDataDTO that the add
   * produced.
   */
  @POST
  @Path("/user_data/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  UserDataDTO addUserData(UserDataDTO userDataDTO)
    throws UserDataAdministrationException;

  @POST
  @Path("/system_data")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  UserDataDTO addSystemData(UserDataDTO userData) throws UserDataAdministrationException;

  @PUT
  @Path("/user_data/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  UserDataDTO updateUserData(UserDataDTO userDataDTO)
    throws UserDataAdministrationException;

  @PUT
  @Path("/system_data")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  UserDataDTO updateSystemData(UserDataDTO userData) throws UserDataAdministrationException;

  /**
   * The key to remove is taken from the path, and the outcome comes back as a Boolean wrapped in a
   * PrimitiveDTO rather than as a bare JSON boolean.
   */
  @DELETE
  @Path("/user_data/{key}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> deleteUserData(@PathParam("key") String key)
    throws UserDataAdministrationException;

  @DELETE
  @Path("/system_data/{key}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> deleteSystemData(@PathParam("key") String key) throws UserDataAdministrationException;

}
