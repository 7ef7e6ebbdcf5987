/*
 * Creates, reads, updates and deletes protobuf messages of type T stored in znodes; update and
 * delete take an expected node version.
 */
package com.brimera.prism.base.zk;

import com.google.protobuf.Message;

public interface IProtobufManagingZookeeper<T extends Message> {
  /**
   * Passed as expectVersion, -1 is ZooKeeper's value for accepting any node version.
   */
  int MATCH_ALL_ZK_NODE_VERSIONS = -1;

  boolean createPersistent(String zNodePath, T pbodymessage)
      throws InterruptedException, ProtobufZNodeManagementException;

  /**
   * Get protobuf binary data from specified znode.
   *
   * @return pbodymessage from znode of type T
   */
  T read(String zNodePath, Class<T> clazz)
      throws InterruptedException, ProtobufZNodeManagementException;

  boolean update(String zNodePath, T pbodymessage, int expectVersion)
      throws InterruptedException, ProtobufZNodeManagementException;

  boolean delete(String zNodePath, int expectVersion)
      throws InterruptedException, ProtobufZNodeManagementException;
}
