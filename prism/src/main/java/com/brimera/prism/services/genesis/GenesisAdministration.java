package com.brimera.prism.services.genesis;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.exception.genesis.GenesisAdministrationException;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * JSON resource under /genesis. Both endpoints carry the same cluster-function rule: they are
 * listed for NDFS and excluded for Multicluster and Cloud Data Gateway. Keep the two annotations
 * in step if either endpoint changes. The payload is a raw string handed to genesis, and the reply
 * is returned as a string.
 */
@Path("/genesis")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface GenesisAdministration {

  /**
   * Executes the genesis REST API call.
   *
   * @param payload execute payload call
   *
   * @return response from genesis
   * @throws GenesisAdministrationException if there is an error handled
   */
  @POST
  @Path("/")
  @Cmdlets(names = {"Invoke-GenesisCall"}, addtionalInfo = "")
  @ClusterFunctions(
    include = {"NDFS"},
    exclude = {"Multicluster", "Cloud Data Gateway"
    }
  )
  PrimitiveDTO<String> executeGenesisCall(final PrimitiveDTO<String> payload)
      throws GenesisAdministrationException;

  /**
   * Executes the genesis REST API call with the CVM ipv6 as a parameter. This call is
   * forwarded to the Genesis service running on the provided ipv6 CVM.
   *
   * @param ipv6Address ipv6 Address of the CVM
   * @param payload execute payload call
   *
   * @return response from genesis
   * @throws GenesisAdministrationException if there is an error handled
   */
  @POST
  @Path("/proxy/{ipv6}")
  @Cmdlets(names = {"Invoke-GenesisProxyCall"}, addtionalInfo = "")
  @ClusterFunctions(
    include = {"NDFS"},
    exclude = {"Multicluster", "Cloud Data Gateway"
    }
  )
  PrimitiveDTO<String> executeGenesisProxyCall(@PathParam("ipv6") String ipv6Address,
                                               final PrimitiveDTO<String> payload)
      throws GenesisAdministrationException;
}
