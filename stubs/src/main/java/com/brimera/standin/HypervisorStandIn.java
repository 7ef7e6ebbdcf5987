package com.brimera.standin;

import com.brimera.curator.client.ifc.CuratorClientInterfaceProto.QueryUsageStatsRet.UsageStats;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Container;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.zookeeper.ZooKeeper;

/**
 * Stand-in for the hypervisors of the cluster's nodes, over HTTP as JsonHttpStandIn takes requests.
 * The stand-in cluster's nodes share one address, so each request names its host ("host", the
 * node's uuid). It keeps the NFS datastores each host mounts: "mount_nfs" ("datastore", "server",
 * "remote_path" /CONTAINER[/PATH], "read_only"), "unmount_nfs" ("datastore") and
 * "list_datastores". The NFS exports are the containers of the zeus configuration: a datastore's
 * capacity is its container's, its free space what curator does not count as used.
 */
public class HypervisorStandIn extends JsonHttpStandIn {

  private static final Pattern EXPORT = Pattern.compile("/([^/]+).*");

  private final ZooKeeper zooKeeper;
  private final CuratorStandIn curator;
  /** Each host's datastores by name. */
  private final Map<String, Map<String, JsonObject>> mounted = new ConcurrentHashMap<>();

  public HypervisorStandIn(ZooKeeper zooKeeper, CuratorStandIn curator) {
    this.zooKeeper = zooKeeper;
    this.curator = curator;
  }

  @Override
  protected JsonElement handle(String method, JsonObject request) throws Exception {
    Map<String, JsonObject> datastores =
        mounted.computeIfAbsent(text(request, "host"), host -> new ConcurrentSkipListMap<>());
    switch (method) {
      case "list_datastores":
        JsonArray list = new JsonArray();
        for (JsonObject datastore : datastores.values()) {
          list.add(withSpace(datastore, export(datastore)));
        }
        return list;
      case "mount_nfs":
        JsonObject datastore = new JsonObject();
        datastore.addProperty("name", text(request, "datastore"));
        datastore.addProperty("server", text(request, "server"));
        datastore.addProperty("remote_path", text(request, "remote_path"));
        datastore.addProperty("read_only",
            request.has("read_only") && request.get("read_only").getAsBoolean());
        Container export = export(datastore);
        if (export == null) {
          throw new Failure(404, "The NFS server exports no " + text(request, "remote_path"));
        } else if (datastores.putIfAbsent(text(request, "datastore"), datastore) != null) {
          throw new Failure(409, "The host has a datastore named " + text(request, "datastore"));
        }
        return withSpace(datastore, export);
      case "unmount_nfs":
        if (datastores.remove(text(request, "datastore")) == null) {
          throw new Failure(404, "The host has no datastore named " + text(request, "datastore"));
        }
        return new JsonPrimitive(true);
      default:
        throw unknownMethod(method);
    }
  }

  /** The container a datastore mounts, null if the configuration has none by that name. */
  private Container export(JsonObject datastore) throws Exception {
    Matcher path = EXPORT.matcher(datastore.get("remote_path").getAsString());
    return !path.matches() ? null : CuratorStandIn.config(zooKeeper).getContainerListList().stream()
        .filter(c -> c.getContainerName().equals(path.group(1)) && !c.getToRemove())
        .findFirst().orElse(null);
  }

  /** The datastore with its space now (none when its export is gone). */
  private JsonObject withSpace(JsonObject datastore, Container export) {
    UsageStats used = curator.usage(export);
    long capacity = export == null ? 0 : export.getMaxCapacity();
    datastore.addProperty("capacity", capacity);
    datastore.addProperty("free_space", Math.max(0, capacity
        - used.getTransformedUsageBytes() - used.getUntransformedUsageBytes()));
    return datastore;
  }
}
