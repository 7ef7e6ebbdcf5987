package com.brimera.standin;

import com.brimera.zeus.protobuf.Configuration.ConfigurationProto;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VDisk;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

/**
 * Stand-in for the cluster's NFS server (the file side of the storage layer), over HTTP as
 * JsonHttpStandIn takes requests. Its files are /CONTAINER/PATH in the containers of the zeus
 * configuration: the files of the vdisks there (VDisk.nfs_file_name, read from ZooKeeper at each
 * call), and the other files, which it holds itself (seed/nfs_files.txt and those made here).
 * Method "snapshot_file" ("source", "destination", "overwrite_guarded", true when left out): the
 * destination, in the source's container, becomes a snapshot of the source and replaces a file
 * there unless guarded. A vdisk's snapshot is a new vdisk in the configuration, named "nfs:ID",
 * with the source as its parent file; another file's is a new held file. The answer is
 * {"file_id": ID} (a vdisk's id for a vdisk); an unknown source gets 404, a guarded destination
 * that exists 409.
 */
public class NfsStandIn extends JsonHttpStandIn {

  private final ZooKeeper zooKeeper;
  /** The files that are no vdisk, by path: their file ids. */
  private final Map<String, Long> files = new HashMap<>();
  private long lastFileId = 1 << 20;

  /** seed: the paths of the files that are no vdisk, one a line. */
  public NfsStandIn(ZooKeeper zooKeeper, List<String> seed) {
    this.zooKeeper = zooKeeper;
    seed.forEach(path -> files.put(path.trim(), ++lastFileId));
  }

  @Override
  protected synchronized JsonElement handle(String method, JsonObject request) throws Exception {
    if (!method.equals("snapshot_file")) {
      throw unknownMethod(method);
    }
    String source = text(request, "source");
    String destination = text(request, "destination");
    boolean guarded = !request.has("overwrite_guarded")
        || request.get("overwrite_guarded").getAsBoolean();
    String container = container(source);
    if (!container.equals(container(destination))) {
      throw new Failure(400, "A snapshot of " + source + " stays in container " + container);
    }
    while (true) {
      Stat stat = new Stat();
      ConfigurationProto.Builder config = ConfigurationProto.parseFrom(
          zooKeeper.getData(StandInCluster.ZEUS_CONFIG_ZNODE, false, stat)).toBuilder();
      if (config.getContainerListList().stream()
          .noneMatch(c -> c.getContainerName().equals(container))) {
        throw new Failure(404, "No container " + container);
      }
      VDisk parent = config.getVdiskListList().stream()
          .filter(vdisk -> source.equals(vdisk.getNfsFileName())).findFirst().orElse(null);
      List<VDisk> kept = config.getVdiskListList().stream()
          .filter(vdisk -> !destination.equals(vdisk.getNfsFileName())).collect(Collectors.toList());
      if (parent == null && !files.containsKey(source)) {
        throw new Failure(404, "No file " + source);
      }
      if (guarded && (files.containsKey(destination) || kept.size() < config.getVdiskListCount())) {
        throw new Failure(409, "File " + destination + " exists");
      }
      long fileId = lastFileId + 1;
      if (parent != null) {
        fileId = 1 + config.getVdiskListList().stream().mapToLong(VDisk::getVdiskId).max().orElse(0);
        kept.add(VDisk.newBuilder().setVdiskId(fileId).setVdiskName("nfs:" + fileId)
            .setContainerId(parent.getContainerId()).setMaxCapacityBytes(parent.getMaxCapacityBytes())
            .setNfsFileName(destination).setParentNfsFileName(source).build());
      }
      if (kept.size() != config.getVdiskListCount() || parent != null) {
        config.clearVdiskList().addAllVdiskList(kept)
            .setLogicalTimestamp(config.getLogicalTimestamp() + 1);
        try {
          zooKeeper.setData(StandInCluster.ZEUS_CONFIG_ZNODE, config.build().toByteArray(),
              stat.getVersion());
        } catch (KeeperException.BadVersionException e) {
          continue; // prism changed the configuration meanwhile: start again from the newer one.
        }
      }
      files.remove(destination);
      if (parent == null) {
        files.put(destination, ++lastFileId);
      }
      JsonObject answer = new JsonObject();
      answer.addProperty("file_id", fileId);
      return answer;
    }
  }

  /** The container a path names; a path outside any container is refused. */
  private static String container(String path) throws Failure {
    String[] parts = path.split("/", 3);
    if (parts.length < 3 || !parts[0].isEmpty() || parts[1].isEmpty() || parts[2].isEmpty()) {
      throw new Failure(400, "Not a file in a container: " + path);
    }
    return parts[1];
  }
}
