package com.brimera.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.zookeeper.ZooKeeper;

/**
 * Stand-in for genesis, the manager of the cluster's services on a node, over HTTP as
 * JsonHttpStandIn takes requests. It keeps which of the node's services run: "status" lists them,
 * "start_service" and "stop_service" ("service": its name) start or stop one. It also keeps the
 * Windows AD domain the cluster has joined, in the cluster configuration: "join_domain" and
 * "unjoin_domain" ("username" as user@domain, "password"; "force" joins again when already joined).
 */
public class GenesisStandIn extends JsonHttpStandIn {

  private static final String[] SERVICES = {"alert_manager", "arithmos", "cerebro", "curator",
      "hades", "insights", "prism", "progress_monitor", "zookeeper"};

  /** Each service's name and whether it runs. */
  private final Map<String, Boolean> running = new ConcurrentSkipListMap<>();
  private final ZooKeeper zooKeeper;

  public GenesisStandIn(ZooKeeper zooKeeper) {
    this.zooKeeper = zooKeeper;
    for (String service : SERVICES) {
      running.put(service, true);
    }
  }

  @Override
  protected JsonElement handle(String method, JsonObject request) throws Exception {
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
      case "join_domain":
      case "unjoin_domain":
        return new JsonPrimitive(domain(method.startsWith("join"), request));
      default:
        throw unknownMethod(method);
    }
  }

  private String domain(boolean join, JsonObject request) throws Exception {
    String username = text(request, "username");
    int at = username.indexOf('@');
    if (at <= 0 || at == username.length() - 1 || text(request, "password").isEmpty()) {
      throw new Failure(400, "Credentials of a domain administrator (user@domain) are needed");
    }
    String name = username.substring(at + 1).toLowerCase();
    StandInCluster.modifyConfig(zooKeeper, config -> {
      String domain = config.hasDomain() ? config.getDomain() : null;
      boolean force = request.has("force") && request.get("force").getAsBoolean();
      if (join && domain != null && !force) {
        throw new Failure(400, "The cluster is already joined to the domain " + domain);
      } else if (!join && !name.equals(domain)) {
        throw new Failure(400, "The cluster is not joined to the domain " + name);
      }
      if (join) {
        config.setDomain(name);
      } else {
        config.clearDomain();
      }
    });
    return (join ? "Joined the cluster to the domain " : "Unjoined the cluster from the domain ")
        + name;
  }
}
