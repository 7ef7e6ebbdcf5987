package com.brimera.standin;

import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.Disk;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

/**
 * Stand-in for hades, the disk manager on a node, over HTTP as JsonHttpStandIn takes requests. It
 * knows the disks of the cluster configuration (read from ZooKeeper at each call) and the disks
 * plugged in but not added yet (seeded), and keeps each disk's LED state. Methods: "list_disks";
 * "set_led" ("serial", "entity_type" "disk", "on"); "add_new_disk" ("serial"): the disk is
 * repartitioned and added to the cluster configuration; "add_old_disk" ("serial"): a disk that
 * holds an earlier cluster's data is accepted and added as it is. An unknown serial gets 404.
 */
public class HadesStandIn extends JsonHttpStandIn {

  /** A disk not in the cluster: its node's service VM id and whether it holds earlier data. */
  private static final class Spare {
    private final long serviceVmId;
    private final boolean old;

    private Spare(long serviceVmId, boolean old) {
      this.serviceVmId = serviceVmId;
      this.old = old;
    }
  }

  private final ZooKeeper zooKeeper;
  private final Map<String, Spare> spares = new ConcurrentHashMap<>();
  private final Map<String, Boolean> ledsOn = new ConcurrentHashMap<>();

  /** seed: one disk not in the cluster a line: serial, "new" or "old", service VM id. */
  public HadesStandIn(ZooKeeper zooKeeper, List<String> seed) {
    this.zooKeeper = zooKeeper;
    for (String line : seed) {
      String[] fields = line.split(" ");
      spares.put(fields[0], new Spare(Long.parseLong(fields[2]), fields[1].equals("old")));
    }
  }

  @Override
  protected synchronized JsonElement handle(String method, JsonObject request) throws Exception {
    if (method.equals("list_disks")) {
      JsonArray disks = new JsonArray();
      for (Disk disk : read(new Stat()).getDiskListList()) {
        JsonObject one = describe(disk.getDiskSerialId(), disk.getServiceVmId(), "in_cluster");
        one.addProperty("disk_id", disk.getDiskId());
        disks.add(one);
      }
      spares.forEach((serial, spare) ->
          disks.add(describe(serial, spare.serviceVmId, spare.old ? "old" : "new")));
      return disks;
    }
    String serial = text(request, "serial");
    boolean inCluster = read(new Stat()).getDiskListList().stream()
        .anyMatch(disk -> disk.getDiskSerialId().equals(serial));
    Spare spare = spares.get(serial);
    if (!inCluster && spare == null) {
      throw new Failure(404, "No disk with serial " + serial + " on this node");
    }
    switch (method) {
      case "set_led":
        if (!"disk".equals(text(request, "entity_type"))) {
          throw new Failure(400, "hades sets the LEDs of disks only");
        }
        ledsOn.put(serial, Boolean.parseBoolean(text(request, "on")));
        return new JsonPrimitive(true);
      case "add_new_disk":
      case "add_old_disk":
        if (inCluster) {
          throw new Failure(409, "Disk " + serial + " is already in the cluster");
        }
        if (method.equals("add_old_disk") && !spare.old) {
          throw new Failure(409, "Disk " + serial + " holds no earlier data: repartition it");
        }
        addToCluster(serial, spare.serviceVmId);
        spares.remove(serial);
        return new JsonPrimitive(true);
      default:
        throw unknownMethod(method);
    }
  }

  private JsonObject describe(String serial, long serviceVmId, String state) {
    JsonObject disk = new JsonObject();
    disk.addProperty("serial", serial);
    disk.addProperty("service_vm_id", serviceVmId);
    disk.addProperty("state", state);
    disk.addProperty("led_on", ledsOn.getOrDefault(serial, false));
    return disk;
  }

  private ConfigurationProto read(Stat stat) throws Exception {
    return ConfigurationProto.parseFrom(
        zooKeeper.getData(StandInCluster.ZEUS_CONFIG_ZNODE, false, stat));
  }

  /** Adds the disk to the cluster configuration, with the next free disk id. */
  private void addToCluster(String serial, long serviceVmId) throws Exception {
    StandInCluster.modifyConfig(zooKeeper, config -> config.addDiskList(Disk.newBuilder()
        .setDiskId(1 + config.getDiskListList().stream().mapToLong(Disk::getDiskId).max().orElse(0))
        .setDiskSerialId(serial).setServiceVmId(serviceVmId)));
  }
}
