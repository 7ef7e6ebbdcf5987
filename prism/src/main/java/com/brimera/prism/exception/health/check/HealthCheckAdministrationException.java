/*
 * Checked exception with only the four standard Exception constructors; the no-argument one leaves
 * message and cause null, and the Throwable one takes cause.toString() as its message.
 */
package com.brimera.prism.exception.health.check;

/**
 * Exception thrown when Health Check API fails.
 */
public class HealthCheckAdministrationException extends Exception {

  public HealthCheckAdministrationException() {
    super();
  }

  public HealthCheckAdministrationException(String message) {
    super(message);
  }

  public HealthCheckAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public HealthCheckAdministrationException(Throwable cause) {
    super(cause);
  }
}
