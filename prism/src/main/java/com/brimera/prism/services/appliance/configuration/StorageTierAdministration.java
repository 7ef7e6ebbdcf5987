/*
 * Declares the JAX-RS contract for storage tiers under /storage_tiers, taking and returning JSON.
 * Create and edit share the root path and are told apart by POST versus PUT, while a name segment
 * selects one tier for GET or DELETE. Every method declares StorageTierAdministrationException and
 * carries the same ClusterFunctions include list and an empty Cmdlets names array.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.appliance.configuration.StorageTierDTO;
import com.brimera.prism.dto.appliance.configuration.StorageTierOrderingDTO;
import com.brimera.prism.dto.appliance.configuration.StorageTierTypeDTO;
import com.brimera.prism.exception.appliance.configuration.StorageTierAdministrationException;

import java.util.Collection;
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

@Path("/storage_tiers")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface StorageTierAdministration {

  /**
   * POST on the root creates a tier from the JSON body; PUT on the same path, below, edits one.
   */
  @POST
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  PrimitiveDTO<Boolean> addStorageTier(StorageTierDTO tier)
    throws StorageTierAdministrationException;

  /**
   * The {name} segment binds to storageTierName, so the tier is addressed by its name, not by an
   * id.
   */
  @DELETE
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  PrimitiveDTO<Boolean> deleteStorageTier(@PathParam("name") String storageTierName)
    throws StorageTierAdministrationException;

  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  PrimitiveDTO<Boolean> editStorageTier(StorageTierDTO tier)
    throws StorageTierAdministrationException;

  /**
   * A separate POST path keeps ordering updates apart from the POST on the root that adds a tier.
   */
  @POST
  @Path("/ordering")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  PrimitiveDTO<Boolean> setStorageTierOrdering(StorageTierOrderingDTO tierOrdering)
    throws StorageTierAdministrationException;

  /**
   * JAX-RS prefers a literal path segment over a template, so GET /storage_tiers/types reaches
   * this method rather than getStorageTier with the name types.
   */
  @GET
  @Path("/types")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  List<StorageTierTypeDTO> getStorageTierTypes() throws StorageTierAdministrationException;

  @GET
  @Path("/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  StorageTierDTO getStorageTier(@PathParam("name") String storageTierName)
    throws StorageTierAdministrationException;

  /**
   * includeDeleted is false when the query omits it; the two collections come from query
   * parameters of those names and have no default declared.
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  List<StorageTierDTO> getStorageTiers(
                       @QueryParam("includeDeleted") @DefaultValue("false") boolean includeDeleted,
                       @QueryParam("storageTypes") Collection<String> storageTypes,
                       @QueryParam("storageTierNames") Collection<String> storageTierNames)
    throws StorageTierAdministrationException;
}
