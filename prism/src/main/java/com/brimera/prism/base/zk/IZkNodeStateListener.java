/*
 * Receives a watched znode's path on creation, data or child change, deletion.
 */
package com.brimera.prism.base.zk;

public interface IZkNodeStateListener {

    void nodeCreated(String path);

    void nodeChildrenChanged(String path);

    void nodeDataChanged(String path);

    void nodeDeleted(String path);
}
