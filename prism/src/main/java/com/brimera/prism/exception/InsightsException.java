/*
 * Declares a checked exception family for Insights access whose only nested type is
 * RetryException, built with no argument, with a custom message, or with a cause paired with the
 * fixed retry message.
 */
package com.brimera.prism.exception;

public abstract class InsightsException extends Exception {

  public InsightsException(String message) {
    super(message);
  }

  public InsightsException(String message, Throwable cause) {
    super(message, cause);
  }

  public static class RetryException extends InsightsException {

    private static final String RETRY_REQUESTED = "Error encountered accessing Insights, retry requested";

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
}
