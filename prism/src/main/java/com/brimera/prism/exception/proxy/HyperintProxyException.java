package com.brimera.prism.exception.proxy;

/**
 * Abstract, so only RetryException or ApplicationException can be thrown. Catching this type
 * handles both.
 */
public abstract class HyperintProxyException extends Exception {
  private static final String RETRY_REQUESTED = "Error encountered fetching data from hypervisor";

  public HyperintProxyException(String message) {
    super(message);
  }

  public HyperintProxyException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Exception to signal that a Hyperint request should be retried.
   */
  public static class RetryException extends HyperintProxyException {
    public RetryException() {
      super(RETRY_REQUESTED);
    }
    public RetryException(String msg) {
      super(msg);
    }
    /**
     * Always uses the fixed retry message. The root's own text survives only through the cause.
     */
    public RetryException(Throwable root) {
      super(RETRY_REQUESTED, root);
    }
  }

  /**
   * Exception to signal an exception arising from an invalid request.
   */
  public static class ApplicationException extends HyperintProxyException {
    /**
     * For invalid requests; unlike RetryException, the caller must always supply the message.
     */
    public ApplicationException(String msg) {
      super(msg);
    }

    public ApplicationException(String msg, Throwable root) {
      super(msg, root);
    }
  }

}
