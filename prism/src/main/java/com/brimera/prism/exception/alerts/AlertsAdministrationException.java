package com.brimera.prism.exception.alerts;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Exception thrown by all APIs exposed by {@code AlertsAdministration}.
 */
public class AlertsAdministrationException extends Exception {

  /** Serial version UID. */
  private static final long serialVersionUID = 4311674766482382863L;

  /**
   * Default constructor.
   */
  public AlertsAdministrationException() {
  }

  /**
   * Constructor for this class that accepts a {@code CommandException} as the parent exception.
   * @param e The parent command exception.
   */
  public AlertsAdministrationException(final CommandException e) {
    // Reuses the cause's message as this exception's own. The plain cause constructor would
    // instead use cause.toString(), which prefixes the class name.
    super(e.getMessage(), e);
  }

  /**
   * Constructor for this class that accepts a validation exception some other exception.
   * @param e The parent exception
   */
  public AlertsAdministrationException(final ValidationException e) {
    // Same message copying as for CommandException. A null e throws NullPointerException.
    super(e.getMessage(), e);
  }

  /**
   * Consructor that accepts a message describing the exception.
   * @param message The exception message.
   */
  public AlertsAdministrationException(final String message) {
    super(message);
  }

  /**
   * Constructor that accepts more detailed message describing the exception and optionally chains
   * another exception that caused this exception.
   * @param message The exception message
   * @param cause The parent exception
   */
  public AlertsAdministrationException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor that accepts only a chained parent exception.
   * @param cause The parent exception.
   */
  public AlertsAdministrationException(final Throwable cause) {
    // The message becomes cause.toString(), or null when cause is null.
    super(cause);
  }

}
