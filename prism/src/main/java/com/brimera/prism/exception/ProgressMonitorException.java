/*
 * Declares a checked exception family for Progress Monitor service failures. An abstract base
 * forwards a message and cause, and nested types cover service, retryable, RPC, proxy creation and
 * unknown internal errors. Catching the base handles every nested type.
 */
package com.brimera.prism.exception;

public abstract class ProgressMonitorException extends Exception {

  public ProgressMonitorException(String message) {
    super(message);
  }

  public ProgressMonitorException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Its default message is identical to RpcServiceException's, so log text alone cannot separate
   * the two; unlike that class, it has no cause constructor.
   */
  public static class ProgressMonitorServiceException extends ProgressMonitorException {
    private static final String SERVICE_ERROR = "Error encountered while accessing ProgressMonitor service";

    public ProgressMonitorServiceException() {
      super(SERVICE_ERROR);
    }

    public ProgressMonitorServiceException(String message) {
      super(message);
    }
  }

  public static class RetryException extends ProgressMonitorException {
    private static final String RETRY_REQUESTED = "Error encountered accessing ProgressMonitor service, retry requested";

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

  public static class RpcServiceException extends ProgressMonitorException {
    private static final String SERVICE_ERROR = "Error encountered while accessing ProgressMonitor service";

    public RpcServiceException() {
      super(SERVICE_ERROR);
    }

    public RpcServiceException(String message) {
      super(message);
    }

    /**
     * Keeps the fixed service error text and chains the cause, so the underlying failure is
     * reached through getCause.
     */
    public RpcServiceException(Throwable cause) {
      super(SERVICE_ERROR, cause);
    }
  }

  public static class ProxyCreationException extends ProgressMonitorException {
    private static final String PROXY_CREATION_ERROR = "Error while creating Progress Monitor proxy";

    public ProxyCreationException() {
      super(PROXY_CREATION_ERROR);
    }

    public ProxyCreationException(String message) {
      super(message);
    }

    public ProxyCreationException(Throwable cause) {
      super(PROXY_CREATION_ERROR, cause);
    }
  }

  /**
   * Only a no-argument constructor with a fixed message exists, so no detail or cause can be
   * attached.
   */
  public static class ProgressMonitorInternalException extends ProgressMonitorException {
    private static final String UNKNOWN_ERROR = "Unknown internal error from Progress Monitor proxy";

    public ProgressMonitorInternalException() {
      super(UNKNOWN_ERROR);
    }
  }
}
