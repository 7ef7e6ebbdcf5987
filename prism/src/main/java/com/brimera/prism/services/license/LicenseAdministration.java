package com.brimera.prism.services.license;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.base.EntityCollection;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.alerts.AlertDTO;
import com.brimera.prism.dto.license.AllowancesDTO;
import com.brimera.prism.dto.license.LicenseClusterInfoDTO;
import com.brimera.prism.dto.license.LicenseDTO;
import com.brimera.prism.exception.license.LicenseAdministrationException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.Map;

import javax.activation.DataHandler;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;

/**
 * Interface for the license REST APIs.
 */
@Path("/license")
@Api(value = "/license", description = "")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public interface LicenseAdministration {

  /**
   * Get the cluster info in the json format.
   */
  @GET
  @Path("/cluster_info")
  @Cmdlets(names = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
  }, addtionalInfo = "")
  @ClusterFunctions(
    include = {
    // CHECKSTYLE:OFF
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    // CHECKSTYLE:ON
    },
    exclude = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
    }
  )
  @ApiOperation(value = "Get Cluster Info",
    notes = "Get Cluster Info")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation"))
  LicenseClusterInfoDTO getClusterLicenseInfo() throws LicenseAdministrationException;

  /**
   * Get the cluster info as a file.
   */
  @GET
  @Path("/cluster_summary_file")
  @Cmdlets(names = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
  }, addtionalInfo = "")
  @ClusterFunctions(
    include = {
    // CHECKSTYLE:OFF
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    // CHECKSTYLE:ON
    },
    exclude = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
    }
  )
  @Produces(MediaType.APPLICATION_OCTET_STREAM)
  @ApiOperation(value = "Get Cluster Info as a file",
    notes = "Get Cluster Info as a file")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation"))
  DataHandler getClusterInfoFile() throws LicenseAdministrationException;

  /**
   * Apply a license to the cluster.
   *
   * @param licenseFile the file containing the license.
   *
   * @return the applied {@link LicenseDTO}
   *
   * @throws LicenseAdministrationException if there is error in applying the license.
   */
  @POST
  @Path("/")
  @Cmdlets(names = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
  }, addtionalInfo = "")
  @ClusterFunctions(
    include = {
    // CHECKSTYLE:OFF
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    // CHECKSTYLE:ON
    },
    exclude = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
    }
  )
  @Consumes(MediaType.MULTIPART_FORM_DATA)
  @ApiOperation(value = "Apply license file",
    notes = "Apply license file to the cluster.")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation"))
  LicenseDTO applyLicense(
    @ApiParam(value = "License file", required = true)
    @Multipart(value = "LicenseFile", required = false)
    Attachment licenseFile) throws LicenseAdministrationException;

  /**
   * Get the current license for the cluster.
   *
   * @return the current {@link LicenseDTO}
   *
   * @throws LicenseAdministrationException if there is error in fetching the license.
   */
  @GET
  @Path("/")
  @Cmdlets(names = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
  }, addtionalInfo = "")
  @ClusterFunctions(
    include = {
    // CHECKSTYLE:OFF
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    // CHECKSTYLE:ON
    },
    exclude = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
    }
  )
  @ApiOperation(value = "Show current license file",
    notes = "Show current license file from the cluster.")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation"))
  LicenseDTO getCurrentLicense() throws LicenseAdministrationException;

  /**
   * Get the list of alerts for the license.
   */
  @GET
  @Path("/alerts")
  @Cmdlets(names = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
  }, addtionalInfo = "")
  @ClusterFunctions(
    include = {
    // CHECKSTYLE:OFF
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    // CHECKSTYLE:ON
    },
    exclude = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
    }
  )
  @ApiOperation(value = "Get the list of alerts generated for any License.",
    notes = "")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation"))
  EntityCollection<AlertDTO> getLicenseAlerts(
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs")
    Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs")
    Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of alerts", required = false)
    @QueryParam("count")
    Integer count,
    @ApiParam(value = "Alerts which have been resolved", required = false)
    @QueryParam("resolved")
    Boolean resolved,
    @ApiParam(value = "Alerts which have been acknowledged", required = false)
    @QueryParam("acknowledged")
    Boolean acknowledged) throws LicenseAdministrationException;

  /**
   * Get the list of events for the license.
   */
  @GET
  @Path("/events")
  @Cmdlets(names = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
  }, addtionalInfo = "")
  @ClusterFunctions(
    include = {
    // CHECKSTYLE:OFF
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    // CHECKSTYLE:ON
    },
    exclude = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
    }
  )
  @ApiOperation(value = "Get the list of events generated for any License.",
    notes = "")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation"))
  EntityCollection<AlertDTO> getLicenseEvents(
    @ApiParam(value = "Start time in microseconds", required = false)
    @QueryParam("startTimeInUsecs")
    Long startTimeInUsecs,
    @ApiParam(value = "End time in microseconds", required = false)
    @QueryParam("endTimeInUsecs")
    Long endTimeInUsecs,
    @ApiParam(value = "Maximum number of events", required = false)
    @QueryParam("count")
    Integer count,
    @ApiParam(value = "Events which have been acknowledged", required = false)
    @QueryParam("acknowledged")
    Boolean acknowledged) throws LicenseAdministrationException;


  /**
   * Get the allowances for a feature in the current license.
   *
   * @param featureName The feature name we are fetching the allowances for.
   *
   * @return the allowance DTO.
   *
   * @throws LicenseAdministrationException if there is an error fetching the allowances.
   */
  @GET
  @Path("/allowances/{featureName}")
  @Cmdlets(names = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
  }, addtionalInfo = "")
  @ClusterFunctions(
    include = {
    // CHECKSTYLE:OFF
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    // CHECKSTYLE:ON
    },
    exclude = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
    }
  )
  @ApiOperation(value = "Show allowances for a particular feature",
    notes = "Show allowances for a particular feature")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation"))
  AllowancesDTO getAllowanceForFeature(
    @ApiParam(value = "Feature name", required = true)
    @PathParam("featureName")
    LicenseFeature featureName) throws LicenseAdministrationException;


  /**
   * Get the allowances for all the feature in the current license.
   *
   * @return the map of allowance for all the features.
   *
   * @throws LicenseAdministrationException if there is an error fetching the allowances.
   */
  @GET
  @Path("/allowances")
  @Cmdlets(names = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
  }, addtionalInfo = "")
  @ClusterFunctions(
    include = {
    // CHECKSTYLE:OFF
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    // CHECKSTYLE:ON
    },
    exclude = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
    }
  )
  @ApiOperation(value = "Show allowances for all features",
    notes = "Show allowances for all features")
  @ApiResponses(
    @ApiResponse(code = 500, message = "Any internal exception while performing this operation"))
  Map<LicenseFeature, AllowancesDTO> getAllowances() throws LicenseAdministrationException;

  /**
   * Reset the current license.
   *
   * @return return the success status of the operation.
   *
   * @throws LicenseAdministrationException if there is an error resetting the license.
   */
  @POST
  @Path("/reset")
  @Cmdlets(names = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
  }, addtionalInfo = "")
  @ClusterFunctions(
    include = {
    // CHECKSTYLE:OFF
      "NDFS",
      "Multicluster",
      "Cloud Data Gateway"
    // CHECKSTYLE:ON
    },
    exclude = {
    // CHECKSTYLE:OFF
    // CHECKSTYLE:ON
    }
  )
  PrimitiveDTO<Boolean> resetLicense() throws LicenseAdministrationException;

}
