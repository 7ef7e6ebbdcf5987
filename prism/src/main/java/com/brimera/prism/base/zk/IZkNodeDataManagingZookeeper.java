/*
 * Creates, reads, updates and deletes znode contents; a node is created from plain text, read
 * returns ZkNodeData, update takes ZkNodeData, and delete takes an expected version.
 */
package com.brimera.prism.base.zk;

import com.brimera.prism.util.ZkNodeData;

public interface IZkNodeDataManagingZookeeper {

  boolean createPersistent(String zNodePath, String plainTextData)
      throws InterruptedException, ProtobufZNodeManagementException;

  /**
   * Get data from specified znode.
   *
   * @return data of the znode
   */
  ZkNodeData read(String zNodePath)
      throws InterruptedException, ProtobufZNodeManagementException;

  boolean update(String zNodePath, ZkNodeData data)
      throws InterruptedException, ProtobufZNodeManagementException;

  boolean delete(String zNodePath, int expectVersion)
      throws InterruptedException, ProtobufZNodeManagementException;
}
