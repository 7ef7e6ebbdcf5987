package com.brimera.prism.services.hades;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.hades.HardwareLedStateChangeRequestDTO;
import com.brimera.prism.exception.hades.HadesAdministrationException;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * JSON resource under /hades. Every endpoint is listed for NDFS and excluded for Multicluster and
 * Cloud Data Gateway. The disk endpoints take the serial number wrapped in a PrimitiveDTO body,
 * not as a path or query parameter.
 */
@Path("/hades")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface HadesAdministration {

  /**
   * Executes the hades REST API call.
   *
   * @param payload execute payload call
   * @param cvmAddress optional string containing
   * the address of the cvm on which to run the hades API.
   *
   * @return response from hades
   * @throws HadesAdministrationException if there is an error handled
   */
  @POST
  @Path("/")
  @ClusterFunctions(
    include = {"NDFS"},
    exclude = {"Multicluster", "Cloud Data Gateway"
    }
  )
  PrimitiveDTO<String> executeHadesCall(final PrimitiveDTO<String> payload,
                                        @QueryParam("cvmAddress") String cvmAddress)
      throws HadesAdministrationException;

  /**
   * Changes the state of a hardware LED as described by the request.
   *
   * @param hardwareLedStateChangeRequestDTO DTO describing the LED state change
   *
   * @throws HadesAdministrationException if there is an error handled
   */
  @POST
  @Path("/led_on")
  @ClusterFunctions(
    include = {"NDFS"},
    exclude = {"Multicluster", "Cloud Data Gateway"
    }
  )
  PrimitiveDTO<Boolean> turnOnLED(HardwareLedStateChangeRequestDTO hardwareLedStateChangeRequestDTO)
      throws HadesAdministrationException;

  /**
   * Takes the same request DTO type as turnOnLED and returns a wrapped Boolean result. Like the
   * other LED endpoint, it is limited to NDFS clusters.
   */
  @POST
  @Path("/led_off")
  @ClusterFunctions(
    include = {"NDFS"},
    exclude = {"Multicluster", "Cloud Data Gateway"
    }
  )
  PrimitiveDTO<Boolean> turnOffLED(HardwareLedStateChangeRequestDTO hardwareLedStateChangeRequestDTO)
      throws HadesAdministrationException;

  /**
   * Repartitions the new disk with the given serial number and adds it to the cluster.
   */
  @POST
  @Path("/repartition_and_add_disk")
  @ClusterFunctions(
      include = {"NDFS"},
      exclude = {"Multicluster", "Cloud Data Gateway"
      }
  )
  PrimitiveDTO<Boolean> prepareAndAddNewDisk(final PrimitiveDTO<String> serialNumber)
          throws HadesAdministrationException;

  /**
   * Accepts the previously used disk with the given serial number and adds it to the cluster.
   */
  @POST
  @Path("/add_old_disk")
  @ClusterFunctions(
      include = {"NDFS"},
      exclude = {"Multicluster", "Cloud Data Gateway"
      }
  )
  PrimitiveDTO<Boolean> acceptAndAddOldDisk(final PrimitiveDTO<String> serialNumber)
          throws HadesAdministrationException;
}
