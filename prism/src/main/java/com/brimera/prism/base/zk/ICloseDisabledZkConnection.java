/*
 * Synchronous znode operations that leave out close(), so code holding this type can read, write,
 * create, check, delete and list children but cannot end the session. Every method declares
 * InterruptedException and ZkClientConnectException; each also names the KeeperException subtypes
 * it lets through, and exists names none.
 */
package com.brimera.prism.base.zk;

import java.util.List;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.ACL;
import org.apache.zookeeper.data.Stat;

public interface ICloseDisabledZkConnection {
  byte[] getData(final String path, final Stat stat)
      throws InterruptedException, ZkClientConnectException, KeeperException.NoNodeException;

  Stat setData(final String path, final byte data[], final int version)
      throws InterruptedException, ZkClientConnectException, KeeperException.NoNodeException,
             KeeperException.BadVersionException;

  String create(final String path, final byte data[], final List<ACL> acls,
                final CreateMode mode)
      throws KeeperException.NodeExistsException, ZkClientConnectException, InterruptedException;

  Stat exists(final String path, final boolean watch)
      throws ZkClientConnectException, InterruptedException;

  boolean delete(final String path, final int version)
      throws ZkClientConnectException, InterruptedException, KeeperException.NoNodeException;

  List<String> getChildren(final String path)
      throws InterruptedException, ZkClientConnectException, KeeperException.NoNodeException;
}
