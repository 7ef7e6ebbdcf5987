/*
 * Receives ZooKeeper session events: connect, disconnect, failed auth and expiry.
 */
package com.brimera.prism.base.zk;

public interface IZkConnectionStateListener {
    void connected();

    void disconnected();

    void authFailed();

    void expired();
}
