package com.brimera.prism.services.appliance.configuration;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.appliance.configuration.NodeHardwareLayoutDTO;
import com.brimera.prism.exception.appliance.configuration.HostAdministrationException;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/** Hardware configuration API interface */
@Path("/hardware_configuration")
@Consumes("application/json")
@Produces("application/json")
public interface HardwareConfiguration {

  /**
   * Get node hardware configuration
   */
  @GET
  @Path("/")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(
      include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {}
  )
  List<NodeHardwareLayoutDTO> getNodeHardwareConfig() throws HostAdministrationException;
}
