/*
 * Declares the REST contract for managing upgrade software of a given kind. It covers reading and
 * editing the upgrade configuration, listing and looking up packages, downloading, deleting,
 * uploading, cancelling a transfer, and uploading a metadata package. Each path starts with a
 * {type} segment that must convert to a SoftwareDTO.SoftwareType constant. JSON is the default
 * media type in both directions, and only the two upload methods switch the request body to a raw
 * byte stream. Every method reports failure as UpgradeAdministrationException.
 */
package com.brimera.prism.services.upgrade;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.upgrade.SoftwareDTO;
import com.brimera.prism.dto.upgrade.UpgradeConfigurationDTO;
import com.brimera.prism.exception.upgrade.UpgradeAdministrationException;
import com.wordnik.swagger.annotations.Api;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/upgrade")
@Api(value = "/upgrade", description = "")
@Consumes(value = MediaType.APPLICATION_JSON)
@Produces(value = MediaType.APPLICATION_JSON)
public interface UpgradeAdministration {

  @GET
  @Path("/{type}/configuration")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  UpgradeConfigurationDTO getUpgradeConfiguration(
      @PathParam("type") SoftwareDTO.SoftwareType softwareType)
  throws UpgradeAdministrationException;

  /**
   * The unannotated configuration parameter is read from the JSON request body.
   */
  @PUT
  @Path("/{type}/configuration")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  UpgradeConfigurationDTO editUpgradeConfiguration(
      @PathParam("type") SoftwareDTO.SoftwareType softwareType,
      UpgradeConfigurationDTO configruation
  ) throws UpgradeAdministrationException;

  /**
   * releaseType is an optional query parameter and is null when the request omits it.
   */
  @GET
  @Path("/{type}/softwares")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  List<SoftwareDTO> getSoftwares(
      @PathParam("type") SoftwareDTO.SoftwareType softwareType,
      @QueryParam("releaseType") String releaseType)
  throws UpgradeAdministrationException;

  /**
   * Looks up a single package by its name within the given type.
   */
  @GET
  @Path("/{type}/softwares/{name}/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  SoftwareDTO getSoftware(
      @PathParam("type") SoftwareDTO.SoftwareType softwareType,
      @PathParam("name") String name)
  throws UpgradeAdministrationException;

  @POST
  @Path("/{type}/softwares/{name}/download")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  SoftwareDTO downloadSoftware(
      @PathParam("type") SoftwareDTO.SoftwareType softwareType,
      @PathParam("name") String name)
  throws UpgradeAdministrationException;

  @DELETE
  @Path("/{type}/softwares/{name}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  PrimitiveDTO<Boolean> deleteSoftware(
      @PathParam("type") SoftwareDTO.SoftwareType softwareType,
      @PathParam("name") String name)
  throws UpgradeAdministrationException;

  /**
   * The request body is the raw file bytes. When the query omits fileSize or offset they arrive as
   * 0, because they are primitive longs. The softwareMetadata header may carry a JSON description
   * of the package.
   */
  @POST
  @Path("/{type}/softwares/{name}/upload")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @Consumes(MediaType.APPLICATION_OCTET_STREAM)
  SoftwareDTO uploadSoftware(
      @PathParam("type") SoftwareDTO.SoftwareType softwareType,
      @PathParam("name") String name,
      InputStream stream,
      @QueryParam("fileSize") long fileSize,
      @QueryParam("md5Sum") String md5Sum,
      @QueryParam("version") String version,
      @QueryParam("offset") long offset,
      @HeaderParam("softwareMetadata") String metadataJson)
  throws UpgradeAdministrationException;

  /**
   * The byte-stream body is the metadata package. Its cmdlet is declared but marked disabled.
   */
  @POST
  @Path("/{type}/metadata")
  @Cmdlets(names = "Add-MetadataPackage", addtionalInfo = "", disabled = true)
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @Consumes(MediaType.APPLICATION_OCTET_STREAM)
  PrimitiveDTO<Boolean> uploadMetadata(
      @PathParam("type") SoftwareDTO.SoftwareType softwareType,
      InputStream inputStream)
  throws UpgradeAdministrationException;

  /**
   * Takes no body, and the package is identified only by its type and name.
   */
  @POST
  @Path("/{type}/softwares/{name}/cancel_transfer")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  SoftwareDTO cancelSoftwareTransfer(
      @PathParam("type") SoftwareDTO.SoftwareType softwareType,
      @PathParam("name") String name)
      throws UpgradeAdministrationException;
}
