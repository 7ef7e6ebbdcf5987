package com.brimera.prism.commands.upgrade;

import com.brimera.prism.base.zk.ICloseDisabledZkConnection;
import com.brimera.prism.dto.upgrade.SoftwareDTO;
import com.brimera.prism.dto.upgrade.SoftwareDTO.SoftwareType;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.Stat;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Software bundles and the upgrade settings. A bundle's catalogue entry is a SoftwareDTO as JSON
 * in ZooKeeper at SOFTWARES_ZNODE/<type's ZooKeeper path>/<name> (the firmware types share one
 * catalogue), its file is dir/<type's path>/<name> on local disk. The upgrade configuration of a
 * type is at CONFIGURATION_ZNODE/<type's ZooKeeper path>, the upgrade metadata at METADATA_ZNODE.
 */
public class SoftwareStore {

  public static final String UPGRADE_ZNODE = "/appliance/logical/prism/upgrade";
  public static final String SOFTWARES_ZNODE = UPGRADE_ZNODE + "/softwares";
  public static final String CONFIGURATION_ZNODE = UPGRADE_ZNODE + "/configuration";
  public static final String METADATA_ZNODE = UPGRADE_ZNODE + "/metadata";

  static final ObjectMapper MAPPER = new ObjectMapper();

  private final ICloseDisabledZkConnection zkClient;
  private final File dir;

  public SoftwareStore(ICloseDisabledZkConnection zkClient, String dir) {
    this.zkClient = zkClient;
    this.dir = new File(dir);
  }

  /** The bundle's catalogue entry, null when there is none. */
  public SoftwareDTO get(SoftwareType type, String name) throws CommandException {
    byte[] data = read(znode(type, name));
    try {
      return data == null ? null : MAPPER.readValue(data, 0, data.length, SoftwareDTO.class);
    } catch (Exception e) {
      throw new CommandException("Malformed catalogue entry " + znode(type, name), e);
    }
  }

  /** The catalogue of type. */
  public List<SoftwareDTO> list(SoftwareType type) throws CommandException {
    List<SoftwareDTO> softwares = new ArrayList<>();
    try {
      String parent = SOFTWARES_ZNODE + "/" + type.getZkPath();
      if (zkClient.exists(parent, false) != null) {
        for (String name : zkClient.getChildren(parent)) {
          SoftwareDTO software = get(type, name);
          if (software != null) {
            softwares.add(software);
          }
        }
      }
    } catch (CommandException e) {
      throw e;
    } catch (Exception e) {
      throw new CommandException("Failed to read the software catalogue: " + e.getMessage(), e);
    }
    return softwares;
  }

  /** Adds or replaces the bundle's catalogue entry. */
  public void put(SoftwareDTO software) throws CommandException {
    write(znode(software.getSoftwareType(), software.getName()), json(software), true);
  }

  /** Replaces the bundle's catalogue entry if it is still there; false when it is not. */
  public boolean update(SoftwareDTO software) throws CommandException {
    return write(znode(software.getSoftwareType(), software.getName()), json(software), false);
  }

  /** Removes the bundle's catalogue entry and file; false when there was no entry. */
  public boolean remove(SoftwareType type, String name) throws CommandException {
    SoftwareDTO software = get(type, name);
    // A firmware bundle's file is under its own firmware type's path.
    file(software == null ? type : software.getSoftwareType(), name).delete();
    try {
      return zkClient.delete(znode(type, name), -1);
    } catch (KeeperException.NoNodeException e) {
      return false;
    } catch (Exception e) {
      throw new CommandException("Failed to remove " + name + ": " + e.getMessage(), e);
    }
  }

  /** The bundle's file; its directory is made. */
  public File file(SoftwareType type, String name) throws ValidationException {
    File typeDir = new File(dir, type.getPath());
    typeDir.mkdirs();
    return new File(typeDir, checkName(name));
  }

  /** The znode's data, null when it does not exist. */
  public byte[] read(String path) throws CommandException {
    try {
      return zkClient.getData(path, new Stat());
    } catch (KeeperException.NoNodeException e) {
      return null;
    } catch (Exception e) {
      throw new CommandException("Failed to read " + path + ": " + e.getMessage(), e);
    }
  }

  /**
   * Sets the znode's data; creates it (and its parents) when create is set, else returns false
   * when it does not exist.
   */
  public boolean write(String path, byte[] data, boolean create) throws CommandException {
    try {
      try {
        zkClient.setData(path, data, -1);
      } catch (KeeperException.NoNodeException e) {
        if (!create) {
          return false;
        }
        makeParents(path);
        zkClient.create(path, data, ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
      }
      return true;
    } catch (Exception e) {
      throw new CommandException("Failed to write " + path + ": " + e.getMessage(), e);
    }
  }

  static byte[] json(Object value) throws CommandException {
    try {
      return MAPPER.writeValueAsBytes(value);
    } catch (Exception e) {
      throw new CommandException(e.getMessage(), e);
    }
  }

  private void makeParents(String path) throws Exception {
    int slash = path.lastIndexOf('/');
    String parent = path.substring(0, slash);
    if (slash > 0 && zkClient.exists(parent, false) == null) {
      makeParents(parent);
      try {
        // The ZooKeeper client stores no empty data.
        zkClient.create(parent, new byte[] {0}, ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
      } catch (KeeperException.NodeExistsException e) {
        // made meanwhile by another writer
      }
    }
  }

  private String znode(SoftwareType type, String name) throws ValidationException {
    return SOFTWARES_ZNODE + "/" + type.getZkPath() + "/" + checkName(name);
  }

  /** A bundle name is one path element. */
  private static String checkName(String name) throws ValidationException {
    if (name == null || name.isEmpty() || name.contains("/") || name.startsWith(".")) {
      throw new ValidationException("Invalid software name '" + name + "'");
    }
    return name;
  }
}
