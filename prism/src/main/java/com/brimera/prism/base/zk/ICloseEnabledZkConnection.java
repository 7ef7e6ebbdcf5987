/*
 * Adds close() to the znode operations, ending the underlying session.
 */
package com.brimera.prism.base.zk;

public interface ICloseEnabledZkConnection extends ICloseDisabledZkConnection {

  void close() throws InterruptedException;
}
