package com.brimera.prism.commands.multicluster;

import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.base.zk.ProtobufManagingZookeeperImpl;
import com.brimera.prism.base.zk.ProtobufZNodeManagementException;
import com.brimera.prism.base.zk.ProtobufZNodeManagementException.NoNodeException;
import com.brimera.util.base.CommandException;
import com.google.protobuf.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;

/**
 * One record (a protobuf message) per registered cluster, in the znode ROOT/kind/clusterUuid.
 * The parent znodes are created with the first record (holding their names: the ZooKeeper
 * client stores no empty data).
 */
public class MulticlusterZkRepository<T extends Message> {

  public static final String ROOT = "/appliance/logical/prism/multicluster";

  private final ICloseDisabledZkConnection zkClient;
  private final ProtobufManagingZookeeperImpl<T> store;
  private final String dir;
  private final Class<T> type;

  public MulticlusterZkRepository(ICloseDisabledZkConnection zkClient, String kind, Class<T> type) {
    this.zkClient = zkClient;
    this.store = new ProtobufManagingZookeeperImpl<>(zkClient);
    this.dir = ROOT + "/" + kind;
    this.type = type;
  }

  /** The cluster's record; fails when there is none. */
  public T get(String clusterUuid) throws CommandException {
    try {
      return store.read(path(clusterUuid), type);
    } catch (NoNodeException e) {
      throw new CommandException("No cluster with id " + clusterUuid + " is registered");
    } catch (Exception e) {
      throw failure("read", clusterUuid, e);
    }
  }

  /** Every cluster's record. */
  public List<T> list() throws CommandException {
    List<T> records = new ArrayList<>();
    try {
      for (String clusterUuid : zkClient.getChildren(dir)) {
        records.add(get(clusterUuid));
      }
    } catch (KeeperException.NoNodeException e) {
      // No cluster was ever registered.
    } catch (CommandException e) {
      throw e;
    } catch (Exception e) {
      throw failure("list", "every cluster", e);
    }
    return records;
  }

  /** Stores a new record; false when the cluster has one already. */
  public boolean create(String clusterUuid, T record) throws CommandException {
    try {
      String path = "";
      for (String part : dir.substring(1).split("/")) {
        path += "/" + part;
        if (zkClient.exists(path, false) == null) {
          try {
            zkClient.create(path, part.getBytes(StandardCharsets.UTF_8),
                ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
          } catch (KeeperException.NodeExistsException e) {
            // Made by another writer meanwhile.
          }
        }
      }
      return store.createPersistent(path(clusterUuid), record);
    } catch (ProtobufZNodeManagementException.NodeExistsException e) {
      return false;
    } catch (Exception e) {
      throw failure("store", clusterUuid, e);
    }
  }

  /** Stores the record, replacing the cluster's former one. */
  public void createOrUpdate(String clusterUuid, T record) throws CommandException {
    try {
      if (!create(clusterUuid, record)) {
        store.update(path(clusterUuid), record, -1);
      }
    } catch (CommandException e) {
      throw e;
    } catch (Exception e) {
      throw failure("store", clusterUuid, e);
    }
  }

  /** Deletes the cluster's record; false when there was none. */
  public boolean delete(String clusterUuid) throws CommandException {
    try {
      return store.delete(path(clusterUuid), -1);
    } catch (NoNodeException e) {
      return false;
    } catch (Exception e) {
      throw failure("delete", clusterUuid, e);
    }
  }

  private String path(String clusterUuid) {
    return dir + "/" + clusterUuid;
  }

  private CommandException failure(String what, String clusterUuid, Exception e) {
    if (e instanceof InterruptedException) {
      Thread.currentThread().interrupt();
    }
    return new CommandException("Failed to " + what + " the " + type.getSimpleName() + " of "
        + clusterUuid + ": " + e.getMessage(), e);
  }
}
