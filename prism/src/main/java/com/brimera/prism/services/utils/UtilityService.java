package com.brimera.prism.services.utils;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.base.EntityCountForFilterRequestDTO;
import com.brimera.prism.dto.cluster.InitialDetailsDTO;
import com.brimera.prism.dto.health.check.EntityTypeHealthCheckSummaryDTO;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/utils")
public interface UtilityService {

  /**
   * This api will return the contents of file passed in the request as string.
   */
  @POST
  @Path("/file_reader")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @Consumes(MediaType.APPLICATION_OCTET_STREAM)
  @Produces(MediaType.APPLICATION_JSON)
  PrimitiveDTO<String> readFile(InputStream inputStream) throws Exception;


  /**
   * This api will get the entity count for a list of filters
   */
  @POST
  @Path("/filter_counts")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  List<Integer> getFilterCounts(List<EntityCountForFilterRequestDTO> filterCriterion) throws Exception;

  /**
   * Fetches the health check summary response for entities like host, vm and disks
   */
  @GET
  @Path("/health_check_summary_for_entities")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  List<EntityTypeHealthCheckSummaryDTO> getHealthCheckSummaryForAllEntities(@QueryParam("detailedSummary") boolean detailedSummary) throws Exception;

  /**
   * Fetches the initial details used for the initial loading of Prism
   */
  @GET
  @Path("/initial_details")
  @Cmdlets(names={}, addtionalInfo="")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  InitialDetailsDTO getInitialDetails() throws Exception;
}
