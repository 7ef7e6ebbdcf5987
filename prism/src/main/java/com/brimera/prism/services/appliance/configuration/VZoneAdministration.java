package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.VZoneDTO;
import com.brimera.prism.dto.appliance.configuration.VZoneReconfigurationRequestDTO;
import com.brimera.prism.exception.appliance.configuration.VZoneAdministrationException;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

/**
 * VZoneAdministration is for performing vzone admistration operations
 */
@Consumes("application/json")
@Produces("application/json")
@Path("/vzone")
public interface VZoneAdministration {

  /**
   * Create a VZone.
   *
   * @param vZone VZone object in json format.
   *
   * @return whether or not the vzone has been created.
   *
   * @throws VZoneAdministrationException when the vzone create task has failed.
   */
  @POST
  @Path("/")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> addVZone(VZoneDTO vZone) throws VZoneAdministrationException;

  /**
   * Gets a vzone factsheet for a  zone.
   *
   * @param name zone name.
   *
   * @return vzone info.
   *
   * @throws VZoneAdministrationException when getting vzone info has failed.
   */
  @GET
  @Path("/{name}/")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  VZoneDTO getVZone(@PathParam("name") String name) throws VZoneAdministrationException;

  /**
   * Gets info for multiple vzones.
   *
   * @param vzoneNames vzone names.
   *
   * @return vzone infos.
   *
   * @throws VZoneAdministrationException when getting vzones info has failed.
   */
  @GET
  @Path("/")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  List<VZoneDTO> getVZones(@QueryParam("vzoneNames") Collection<String> vzoneNames) throws VZoneAdministrationException;

  /**
   * Add a list of hosts to the vzone.
   *
   * @param vZoneReconfigurationRequestDTO
   *
   * @return whether or not the additions is sucessful.
   *
   * @throws VZoneAdministrationException when the add hosts task has failed.
   */
  @POST
  @Path("/add_hosts")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> addHostsToVZone(VZoneReconfigurationRequestDTO vZoneReconfigurationRequestDTO)
          throws VZoneAdministrationException;

  /**
   * Add a list of vdisks to the vzone.
   *
   * @param vZoneReconfigurationRequestDTO
   *
   * @return whether or not the additions is sucessful.
   *
   * @throws VZoneAdministrationException when the add vdisks task has failed.
   */
  @POST
  @Path("/add_vdisks")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> addVDisksToVZone(VZoneReconfigurationRequestDTO vZoneReconfigurationRequestDTO)
          throws VZoneAdministrationException;

  /**
   * Remove a list of vdisks from the zone.
   *
   * @param vZoneReconfigurationRequestDTO
   *
   * @return whether or not the removal is sucessful.
   *
   * @throws VZoneAdministrationException when the remove vdisks task has failed.
   */
  @POST
  @Path("/remove_vdisks")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> removeVDisksFromVZone(VZoneReconfigurationRequestDTO vZoneReconfigurationRequestDTO)
          throws VZoneAdministrationException;

  /**
   * Remove a list of hosts from a given zone.
   *
   * @param vZoneReconfigurationRequestDTO
   *
   * @return whether or not removing hosts from the zone is successful.
   *
   * @throws VZoneAdministrationException when the remove hosts task has failed.
   */
  @POST
  @Path("/remove_hosts")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> removeHostsFromVZone(VZoneReconfigurationRequestDTO vZoneReconfigurationRequestDTO)
          throws VZoneAdministrationException;

  /**
   * Delete a vzone given a name.
   *
   * @param name of the vzone.
   *
   * @return whether or not the deletion is sucessful.
   *
   * @throws VZoneAdministrationException when the vZone delete task has failed.
   */
  @DELETE
  @Path("/{name}")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> deleteVZone(@PathParam("name") String name) throws VZoneAdministrationException;

}
