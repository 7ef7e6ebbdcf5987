/*
 * Stores and reads plain string payloads as ZooKeeper znodes. Each read returns the node's text
 * together with its version in a ZkNodeData, so a later update can be made conditional on that
 * version. The flow mirrors the protobuf manager: validate arguments, then delegate to the shared
 * ICloseDisabledZkConnection. NoNode, NodeExists and BadVersion are mapped to
 * ProtobufZNodeManagementException subclasses, and anything else is wrapped in a RuntimeException.
 */
package com.brimera.prism.base.zk;

import com.brimera.prism.util.ZkNodeData;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.Stat;

public class ZkNodeDataManagingZookeeperImpl implements IZkNodeDataManagingZookeeper {

  private final ICloseDisabledZkConnection zkClient;

  public ZkNodeDataManagingZookeeperImpl(ICloseDisabledZkConnection pZkClient) {
    zkClient = pZkClient;
  }

  @Override
  public boolean createPersistent(final String zNodePath, String zNodeData)
      throws InterruptedException, ProtobufZNodeManagementException {
    if (zNodePath == null || zNodePath.trim().length() == 0) {
      throw new ProtobufZNodeManagementException.NodeNotSpecifiedException();
    }

    // Only null or zero-length strings are rejected; whitespace-only data is stored as given.
    if (zNodeData == null || zNodeData.length() == 0) {
      throw new ProtobufZNodeManagementException.NoDataToSetException();
    }

    try {
      // Reports a present node before create; the KeeperException catch below covers a node
      // created between this check and the create call.
      Stat stat = zkClient.exists(zNodePath, false);
      if (stat != null) {
        throw new ProtobufZNodeManagementException.NodeExistsException();
      }
      zkClient.create(zNodePath.trim(), zNodeData.getBytes(),
          ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
    } catch (ProtobufZNodeManagementException.NodeExistsException e) {
      // Rethrown unchanged so the generic catch does not turn it into a RuntimeException.
      throw e;
    } catch (KeeperException.NodeExistsException e) {
      throw new ProtobufZNodeManagementException.NodeExistsException();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    return true;
  }

  @Override
  public ZkNodeData read(final String zNodePath)
      throws InterruptedException, ProtobufZNodeManagementException {
    Stat stat = new Stat();
    byte[] resultByteArray = null;
    try {
      resultByteArray = zkClient.getData(zNodePath, stat);
      // Decodes with the platform default charset, which matches getBytes on the write side.
      String dataRead = new String(resultByteArray);
      ZkNodeData zkData = new ZkNodeData();
      zkData.setMessage(dataRead);
      // update later passes this version to setData, so a read followed by an update fails with
      // BadVersionException if another writer changed the node in between.
      zkData.setVersion(stat.getVersion());
      return zkData;
    } catch (KeeperException.NoNodeException e) {
      throw new ProtobufZNodeManagementException.NoNodeException(e);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean update(String zNodePath, ZkNodeData zWeightData)
      throws InterruptedException, ProtobufZNodeManagementException {

    if (zNodePath == null || zNodePath.trim().length() == 0) {
      throw new ProtobufZNodeManagementException.NodeNotSpecifiedException();
    }

    // Only the message is checked locally; the version is passed to ZooKeeper without the below -1
    // range check that delete applies.
    if (zWeightData == null || zWeightData.getMessage().length() == 0) {
      throw new ProtobufZNodeManagementException.NoDataToSetException();
    }

    try {
      // true when setData returns a Stat; a version of -1 writes regardless of the node's current
      // version.
      return zkClient.setData(zNodePath.trim(), zWeightData.getMessage().getBytes(),
          zWeightData.getVersion()) != null;
    } catch (KeeperException.NoNodeException e) {
      throw new ProtobufZNodeManagementException.NoNodeException(e);
    } catch (KeeperException.BadVersionException e) {
      throw new ProtobufZNodeManagementException.BadVersionException(e);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean delete(final String zNodePath, final int version)
      throws InterruptedException, ProtobufZNodeManagementException {
    if (zNodePath == null || zNodePath.trim().length() == 0) {
      throw new ProtobufZNodeManagementException.NodeNotSpecifiedException();
    }

    // -1 means any version; -2 and lower are rejected before ZooKeeper is contacted.
    if (version < -1) {
      throw new ProtobufZNodeManagementException.BadVersionException();
    }

    try {
      zkClient.delete(zNodePath.trim(), version);
    } catch (KeeperException.NoNodeException e) {
      throw new ProtobufZNodeManagementException.NoNodeException(e);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    // Reached only on success, since every failure leaves by exception.
    return true;
  }
}
