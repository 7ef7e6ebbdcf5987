package com.brimera.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Stand-in for genesis, the manager of the cluster's services on a node, over HTTP as
 * JsonHttpStandIn takes requests. It keeps which of the node's services run: "status" lists them,
 * "start_service" and "stop_service" ("service": its name) start or stop one.
 */
public class GenesisStandIn extends JsonHttpStandIn {

  private static final String[] SERVICES = {"alert_manager", "arithmos", "cerebro", "curator",
      "hades", "insights", "prism", "progress_monitor", "zookeeper"};

  /** Each service's name and whether it runs. */
  private final Map<String, Boolean> running = new ConcurrentSkipListMap<>();

  public GenesisStandIn() {
    for (String service : SERVICES) {
      running.put(service, true);
    }
  }

  @Override
  protected JsonElement handle(String method, JsonObject request) throws Failure {
    switch (method) {
      case "status":
        JsonObject status = new JsonObject();
        running.forEach((service, up) -> status.addProperty(service, up ? "up" : "down"));
        return status;
      case "start_service":
      case "stop_service":
        String service = text(request, "service");
        if (running.replace(service, method.startsWith("start")) == null) {
          throw new Failure(404, "No service '" + service + "' on this node");
        }
        return new JsonPrimitive(true);
      default:
        throw unknownMethod(method);
    }
  }
}
