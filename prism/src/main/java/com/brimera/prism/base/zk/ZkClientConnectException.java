/*
 * Checked exception carrying either a message or a wrapped cause; fetchLeader declares and
 * rethrows it.
 */
package com.brimera.prism.base.zk;

public class ZkClientConnectException extends Exception {
  public ZkClientConnectException(String pMessage) {
    super(pMessage);
  }

  public ZkClientConnectException(Throwable pCause) {
    super(pCause);
  }
}
