package com.brimera.prism.services.genesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.Test;

/** /genesis end to end, against the stand-in genesis. */
class GenesisTest {

  /**
   * Both /genesis/ and /genesis/proxy/<address> take the request JSON as the one form field value.
   */
  private static Reply call(String path, String request) throws Exception {
    return Harness.post(path, Map.of("value", request));
  }

  @Test
  void callsTheLocalGenesisAndThatOfANamedNode() throws Exception {
    Reply stopped = call("/genesis/", "{\"method\": \"stop_service\", \"service\": \"curator\"}");
    assertEquals(200, stopped.status, stopped.toString());
    assertEquals("true", stopped.body.get("value").getTextValue());

    Reply status = call("/genesis/proxy/127.0.0.1", "{\"method\": \"status\"}");
    assertEquals(200, status.status, status.toString());
    // The status answer is itself JSON encoded as a string inside value, so it is parsed a second
    // time to reach each service's state.
    JsonNode services = new ObjectMapper().readTree(status.body.get("value").getTextValue());
    assertEquals("down", services.get("curator").getTextValue());
    assertEquals("up", services.get("arithmos").getTextValue());
  }

  @Test
  void refusesANodeOutsideTheClusterAndPassesOnGenesisErrors() throws Exception {
    Reply outside = call("/genesis/proxy/fd00::99", "{\"method\": \"status\"}");
    assertEquals(500, outside.status);
    assertTrue(outside.text.contains("No node of the cluster has the address fd00::99"),
        outside.text);

    Reply unknown = call("/genesis/", "{\"method\": \"stop_service\", \"service\": \"nothing\"}");
    assertEquals(500, unknown.status);
    assertTrue(unknown.text.contains("No service 'nothing'"), unknown.text);
  }
}
