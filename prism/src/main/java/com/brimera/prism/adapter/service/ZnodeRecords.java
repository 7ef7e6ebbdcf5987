package com.brimera.prism.adapter.service;

import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.util.base.CommandException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.Stat;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Records of prism's kept in ZooKeeper as JSON, one znode each under a parent znode, named by the
 * record's name URL-encoded (so that any name is one path element). The first record stored under
 * a parent makes the missing parents.
 */
public class ZnodeRecords {

  private static final ObjectMapper MAPPER = new ObjectMapper()
      .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  private final ICloseDisabledZkConnection zkClient;

  public ZnodeRecords(ICloseDisabledZkConnection zkClient) {
    this.zkClient = zkClient;
  }

  /** Every record under parent; none when nothing was stored there. */
  public <T> List<T> list(String parent, Class<T> type) throws CommandException {
    List<T> records = new ArrayList<>();
    try {
      for (String child : zkClient.getChildren(parent)) {
        T record = read(parent + "/" + child, type);
        if (record != null) {
          records.add(record);
        }
      }
    } catch (KeeperException.NoNodeException e) {
      // Nothing was stored under parent.
    } catch (Exception e) {
      throw failure("read " + parent, e);
    }
    return records;
  }

  /** The record named name under parent, null when there is none. */
  public <T> T get(String parent, String name, Class<T> type) throws CommandException {
    return read(path(parent, name), type);
  }

  /** Stores a new record; false when one of that name is stored already. */
  public boolean create(String parent, String name, Object record) throws CommandException {
    try {
      makeNode(parent);
      zkClient.create(path(parent, name), MAPPER.writeValueAsBytes(record),
          ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
      return true;
    } catch (KeeperException.NodeExistsException e) {
      return false;
    } catch (Exception e) {
      throw failure("store " + name, e);
    }
  }

  /** Replaces a stored record; false when there is none of that name. */
  public boolean replace(String parent, String name, Object record) throws CommandException {
    try {
      zkClient.setData(path(parent, name), MAPPER.writeValueAsBytes(record), -1);
      return true;
    } catch (KeeperException.NoNodeException e) {
      return false;
    } catch (Exception e) {
      throw failure("store " + name, e);
    }
  }

  /** Removes a stored record; false when there is none of that name. */
  public boolean delete(String parent, String name) throws CommandException {
    try {
      return zkClient.delete(path(parent, name), -1);
    } catch (KeeperException.NoNodeException e) {
      return false;
    } catch (Exception e) {
      throw failure("delete " + name, e);
    }
  }

  private <T> T read(String path, Class<T> type) throws CommandException {
    try {
      byte[] data = zkClient.getData(path, new Stat());
      return MAPPER.readValue(data, 0, data.length, type);
    } catch (KeeperException.NoNodeException e) {
      return null;
    } catch (Exception e) {
      throw failure("read " + path, e);
    }
  }

  /** Makes the znode and its missing parents, with a placeholder byte (no empty data is stored). */
  private void makeNode(String path) throws Exception {
    if (!path.isEmpty() && zkClient.exists(path, false) == null) {
      makeNode(path.substring(0, path.lastIndexOf('/')));
      try {
        zkClient.create(path, new byte[] {0}, ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
      } catch (KeeperException.NodeExistsException e) {
        // Made meanwhile by another writer.
      }
    }
  }

  private static String path(String parent, String name) {
    return parent + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8);
  }

  private static CommandException failure(String what, Exception e) {
    if (e instanceof InterruptedException) {
      Thread.currentThread().interrupt();
    }
    return new CommandException("Failed to " + what + ": " + e.getMessage(), e);
  }
}
