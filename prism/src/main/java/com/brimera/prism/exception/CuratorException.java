/*
 * Declares a checked exception family for Curator service failures. An abstract base forwards a
 * message and cause, and three nested subclasses cover retryable errors, general RPC errors and
 * invalid master location handles. Each subclass has a no-argument constructor with a fixed
 * default message, a constructor taking a custom message, and one taking a cause that keeps the
 * default message.
 */
package com.brimera.prism.exception;

public abstract class CuratorException extends Exception {

  public CuratorException(String message) {
    super(message);
  }

  public CuratorException(String message, Throwable cause) {
    super(message, cause);
  }

  public static class RetryException extends CuratorException {
    private static final String RETRY_REQUESTED = "Error encountered accessing Curator service, retry requested";

    public RetryException() {
      super(RETRY_REQUESTED);
    }

    public RetryException(String message) {
      super(message);
    }

    public RetryException(Throwable cause) {
      super(RETRY_REQUESTED, cause);
    }
  }

  public static class RpcServiceException extends CuratorException {
    private static final String SERVICE_ERROR = "Error encountered while accessing Curator service";

    public RpcServiceException() {
      super(SERVICE_ERROR);
    }

    public RpcServiceException(String message) {
      super(message);
    }

    public RpcServiceException(Throwable cause) {
      super(SERVICE_ERROR, cause);
    }
  }

  /**
   * Its default text matches the Alert family's handle exception word for word, so only the
   * exception type tells the two apart.
   */
  public static class MasterLocationHandleException extends CuratorException {
    private static final String MASTER_HANDLE_INVALID = "Invalid master location handle received";

    public MasterLocationHandleException() {
      super(MASTER_HANDLE_INVALID);
    }

    public MasterLocationHandleException(String message) {
      super(message);
    }

    public MasterLocationHandleException(Throwable cause) {
      super(MASTER_HANDLE_INVALID, cause);
    }
  }
}
