/*
 * Stores and retrieves protobuf messages of one type T as ZooKeeper znodes. Writes serialise with
 * toByteArray, and reads rebuild the message through the class's static builder. Every method
 * first validates its arguments, then delegates to the shared ICloseDisabledZkConnection.
 * ZooKeeper's NoNode, NodeExists and BadVersion errors become the matching checked
 * ProtobufZNodeManagementException subclasses, and any other failure is wrapped in a
 * RuntimeException.
 */
package com.brimera.prism.base.zk;

import java.lang.reflect.Method;

import com.google.protobuf.Message;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.Stat;

public class ProtobufManagingZookeeperImpl<T extends Message> implements IProtobufManagingZookeeper<T> {

  /**
   * Connection supplied by the caller and shared by all operations; nothing in this class closes
   * it.
   */
  private final ICloseDisabledZkConnection zkClient;

  public ProtobufManagingZookeeperImpl(ICloseDisabledZkConnection pZkClient) {
    zkClient = pZkClient;
  }

  @Override
  public boolean createPersistent(final String zNodePath, T zNodeData)
      throws InterruptedException, ProtobufZNodeManagementException {
    if (zNodePath == null || zNodePath.trim().length() == 0) {
      throw new ProtobufZNodeManagementException.NodeNotSpecifiedException();
    }

    // A message with every field at its default serialises to zero bytes, so it is rejected here
    // just like null.
    if (zNodeData == null || zNodeData.toByteArray().length == 0) {
      throw new ProtobufZNodeManagementException.NoDataToSetException();
    }

    try {
      // The existence check reports an existing node as NodeExistsException before any create is
      // attempted.
      Stat stat = zkClient.exists(zNodePath, false);
      if (stat != null) {
        throw new ProtobufZNodeManagementException.NodeExistsException();
      }
      zkClient.create(zNodePath.trim(), zNodeData.toByteArray(),
          ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
    } catch (ProtobufZNodeManagementException.NodeExistsException e) {
      // Rethrown unchanged so the generic catch below does not wrap it in a RuntimeException.
      throw e;
    } catch (KeeperException.NodeExistsException e) {
      // Covers a node created by another client between the exists check and the create call.
      throw new ProtobufZNodeManagementException.NodeExistsException();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    // Every failure leaves by exception, so reaching here always means success and false is never
    // returned.
    return true;
  }

  @Override
  public T read(final String zNodePath, final Class<T> data)
      throws InterruptedException, ProtobufZNodeManagementException {
    Stat stat = new Stat();
    byte[] resultByteArray = null;
    try {
      resultByteArray = zkClient.getData(zNodePath, stat);
      // Protobuf message classes expose a static newBuilder() factory.
      Method newBuilderMethod = data.getMethod("newBuilder", (Class<?>[]) null);
      Message.Builder messageBuilder = (Message.Builder) newBuilderMethod.invoke(null, (Object[]) null);
      // mergeFrom parses the raw node bytes into the fresh builder; bytes that fail to parse
      // surface as a RuntimeException through the generic catch.
      messageBuilder.mergeFrom(resultByteArray);
      // cast checks that the built message really is an instance of the requested class before
      // returning it as T.
      return data.cast(messageBuilder.build());
    } catch (KeeperException.NoNodeException e) {
      throw new ProtobufZNodeManagementException.NoNodeException(e);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean update(final String zNodePath, T zNodeData, final int version)
      throws InterruptedException, ProtobufZNodeManagementException {

    if (zNodePath == null || zNodePath.trim().length() == 0) {
      throw new ProtobufZNodeManagementException.NodeNotSpecifiedException();
    }

    if (zNodeData == null || zNodeData.toByteArray().length == 0) {
      throw new ProtobufZNodeManagementException.NoDataToSetException();
    }

    // ZooKeeper treats -1 as matching any version, so -1 and 0 upward pass while, for example, -2
    // is rejected without contacting ZooKeeper.
    if (version < -1) {
      throw new ProtobufZNodeManagementException.BadVersionException();
    }

    try {
      // setData returns the node's new Stat, so a non-null result gives true; with a version other
      // than -1 the write succeeds only if it equals the node's current version.
      return zkClient.setData(zNodePath.trim(), zNodeData.toByteArray(), version) != null;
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

    if (version < -1) {
      throw new ProtobufZNodeManagementException.BadVersionException();
    }

    try {
      // As in update, -1 deletes regardless of version; a version mismatch is not mapped to
      // BadVersionException here and ends up wrapped in a RuntimeException.
      zkClient.delete(zNodePath.trim(), version);
    } catch (KeeperException.NoNodeException e) {
      throw new ProtobufZNodeManagementException.NoNodeException(e);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    return true;
  }
}
