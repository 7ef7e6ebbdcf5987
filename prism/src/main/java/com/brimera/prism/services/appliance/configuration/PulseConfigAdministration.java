/*
 * Declares the JAX-RS contract for reading and replacing a single configuration object at /pulse,
 * exchanged as JSON. The two operations share one path and are told apart only by HTTP method, and
 * both report failure through PulseConfigAdministrationException.
 */
package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.appliance.configuration.PulseConfigDTO;
import com.brimera.prism.exception.appliance.configuration.PulseConfigAdministrationException;
import com.wordnik.swagger.annotations.Api;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The method paths of "/" are joined to this class path, so GET and PUT both resolve to /pulse
 * itself. The JSON media types declared here cover the PUT request body and both responses.
 */
@Path("/pulse")
@Api(value="/pulse",description = "")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})

public interface PulseConfigAdministration {

  /**
   * GET /pulse
   * Get the Pulse configuration.
   *
   * @return Pulse configurations
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  PulseConfigDTO getPulseConfig()
    throws PulseConfigAdministrationException;


  /**
   * PUT /pulse
   * Update the Pulse configuration.
   *
   * @param  pulseConfig  Pulse configuration to be updated
   *
   * @return Pulse Configuration being updated
   */
  @PUT
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = { "NDFS", "Multicluster", "Cloud Data Gateway" }, exclude = {})
  PulseConfigDTO updatePulseConfig(PulseConfigDTO pulseConfig)
    throws PulseConfigAdministrationException;

}
