/*
 * Mutable holder that pairs a message string with an int version, set and read through plain
 * accessors.
 */
package com.brimera.prism.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a zookeeper node message together with its version.
 */
public class ZkNodeData {

  private static final Logger log = LoggerFactory.getLogger(ZkNodeData.class);
  private String message;
  private int version;

  /**
   * A new instance has a null message and version 0 until the setters are called.
   */
  public ZkNodeData() {
  }

  public String getMessage() {
    return this.message;
  }

  public int getVersion() {
    return version;
  }

  public void setMessage(final String message) {
    this.message = message;
  }

  public void setVersion(final int version) {
    this.version = version;
  }

  @Override
  public String toString() {
    // An unset message prints as "null" here.
    return "ZkNodeData(message=" + this.getMessage() + ", version=" + this.getVersion() + ")";
  }


}
