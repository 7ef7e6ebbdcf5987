package com.brimera.prism.services.keys;

import com.brimera.prism.annotations.ClusterFunctions;
import com.brimera.prism.annotations.Cmdlets;
import com.brimera.prism.dto.PrimitiveDTO;
import com.brimera.prism.dto.keys.KeyDTO;
import com.brimera.prism.exception.keys.KeyAdministrationException;

import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;

/**
 * REST interface for keys under /keys. Every method takes and returns JSON by default, but addKey
 * overrides the accepted type with multipart form data. All five addKey parts are optional, so a
 * request may send a whole KeyDTO part, the separate name, password and type fields, a file, or a
 * mix of these. deleteKey reads the key name from the last path segment of /keys/prism/{name}.
 */
@Path("/keys")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public interface KeyAdministration {

  /**
   * Get the list of all keys
   * @return collection of KeyDTO
   * @throws KeyAdministrationException in case of error.
   */
  @GET
  @Path("/prism/")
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
  Collection<KeyDTO> getKeys() throws KeyAdministrationException;

  /**
   * Adds a key
   * @return the added key DTO
   * @throws KeyAdministrationException in case of error.
   */
  @POST
  @Path("/prism/")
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
  KeyDTO addKey(
    @Multipart(value = "file", required = false) Attachment file,
    @Multipart(value = "key", required = false) KeyDTO keyDTO,
    @Multipart(value = "name", required = false) String aliasName,
    @Multipart(value = "password", required = false) String password,
    @Multipart(value = "type", required = false) String keyType)
    throws KeyAdministrationException;

  /**
   * Deletes a key
   * @return Primitive boolean object indicating returned value
   * @throws KeyAdministrationException in case of error.
   */
  @DELETE
  @Path("/prism/{name}")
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
  PrimitiveDTO<Boolean> deleteKey(@PathParam("name") String keyName) throws KeyAdministrationException;

}
