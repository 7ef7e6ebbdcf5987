/*
 * Declares the REST contract for receiving a cluster's data increment at /multicluster/data and
 * returning that cluster's data state. The class-level media types make both the request body and
 * the response protobuf.
 */
package com.brimera.prism.services.multicluster;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.cluster.protobuf.ClusterDataTransferProto;
import com.brimera.prism.cluster.protobuf.ClusterExternalStateProto;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/multicluster/data")
@Produces("application/x-protobuf")
@Consumes("application/x-protobuf")
public interface MulticlusterDataTransfer {

  /**
   * The {id} path segment arrives as clusterUuid, and the unannotated increment parameter is
   * decoded from the request body. Any exception is documented as a 500 response.
   */
  @POST
  @Path("/send_data/{id}")
  @Cmdlets(names = {}, addtionalInfo = "")
  @ClusterFunctions(include = {"NDFS", "Multicluster", "Cloud Data Gateway"}, exclude = {})
  @ApiOperation(value = "Write data from cluster",
      notes = "Write data from cluster - stats, alerts or config",
      response = ClusterExternalStateProto.ClusterDataState.class)
  @ApiResponses(value = {
      @ApiResponse(code = 500, message = "Any internal exception while performing this operation")
  })
  ClusterExternalStateProto.ClusterDataState writeStats(
      ClusterDataTransferProto.ClusterDataIncrement clusterDataIncrement,
      @PathParam("id") String clusterUuid)
      throws Exception;
}
