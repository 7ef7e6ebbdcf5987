/*
 * Defines the checked exception family thrown by the znode managers: an abstract base plus five
 * nested subclasses. There is one subclass per failure: missing path, missing data, absent node,
 * existing node and invalid version. Each subclass fixes its message from a private constant and
 * can optionally carry the underlying cause, so callers may catch the base type or one specific
 * case.
 */
package com.brimera.prism.base.zk;

/**
 * Abstract, so only the nested subclasses can be thrown.
 */
public abstract class ProtobufZNodeManagementException extends Exception {

  /**
   * The message constants are private, so a subclass constructor is the only way to choose one.
   */
  private static final String NO_NODE        = "the specified node does not exist";
  private static final String NODE_EXISTS    = "the specified node already exists";
  private static final String BAD_VERSION    = "the version specified for update is invalid";
  private static final String EMPTY_ZNODE = "znode not specified";
  private static final String EMPTY_SET_ZNODE_DATA = "data to set not specified";

  public ProtobufZNodeManagementException(String pMessage) {
    super(pMessage);
  }

  public ProtobufZNodeManagementException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }

  public static class NoDataToSetException extends ProtobufZNodeManagementException {
    public NoDataToSetException() {
      super(EMPTY_SET_ZNODE_DATA);
    }

    public NoDataToSetException(Throwable pThrowable) {
      super(EMPTY_SET_ZNODE_DATA, pThrowable);
    }
  }

  public static class NodeNotSpecifiedException extends ProtobufZNodeManagementException {
    public NodeNotSpecifiedException() {
      super(EMPTY_ZNODE);
    }

    public NodeNotSpecifiedException(Throwable pCause) {
      super(EMPTY_ZNODE, pCause);
    }
  }

  public static class NoNodeException extends ProtobufZNodeManagementException {
    public NoNodeException() {
      super(NO_NODE);
    }
    public NoNodeException(Throwable pCause) {
      super(NO_NODE, pCause);
    }
  }

  public static class NodeExistsException extends ProtobufZNodeManagementException {
    public NodeExistsException() {
      super(NODE_EXISTS);
    }
    public NodeExistsException(Throwable pCause) {
      super(NODE_EXISTS, pCause);
    }
  }

  /**
   * Thrown both for a version below -1 that is rejected locally and for ZooKeeper's version
   * mismatch on update.
   */
  public static class BadVersionException extends ProtobufZNodeManagementException {
    public BadVersionException() {
      super(BAD_VERSION);
    }
    public BadVersionException(Throwable pCause) {
      super(BAD_VERSION, pCause);
    }
  }
}
