package com.brimera.prism.services.appliance.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.brimera.prism.dto.monitor.ProgressMonitorDTO;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

/** The swagger listing of the @Api resources, /swagger/api-docs. */
class ApiListingTest {

  /**
   * An @Api resource of the tests, listed beside the joined ones; its list of DTOs with a generic
   * member is what swagger reads through the JDK-internal ParameterizedTypeImpl.
   */
  @Api("/listed")
  @Path("/listed")
  interface Listed {
    @GET
    @ApiOperation("Get the listed monitors.")
    List<ProgressMonitorDTO> getListed(@QueryParam("entity") String entity);
  }

  @Test
  void listsEachApiResourceWithItsOperations() throws Exception {
    Reply listing = Harness.get("/swagger/api-docs");
    assertEquals(200, listing.status, listing.toString());
    assertTrue(listing.text.contains("{\"path\":\"/listed\"}"), listing.text);
    // Every listed resource, the joined ones too, lists its operations.
    for (JsonNode api : listing.body.get("apis")) {
      String path = api.get("path").getTextValue();
      Reply resource = Harness.get("/swagger/api-docs" + path);
      assertEquals(200, resource.status, resource.toString());
      assertEquals(path, resource.body.get("resourcePath").getTextValue());
      assertTrue(resource.body.get("apis").get(0).get("operations").size() > 0, resource.text);
    }
    Reply listed = Harness.get("/swagger/api-docs/listed");
    assertTrue(listed.text.contains("\"nickname\":\"getListed\""), listed.text);
    assertEquals(401, Harness.call("GET", "/swagger/api-docs", null, Harness.ADMIN, "x").status);
  }
}
