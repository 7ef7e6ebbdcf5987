package com.brimera.prism.exception.alerts;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * Exception thrown by all APIs exposed by {@code EventsAdministration}.
 */
public class EventsAdministrationException extends Exception {

  /**
   * Default constructor.
   */
  public EventsAdministrationException() {
    // Explicit super() behaves exactly like the implicit one, so message and cause stay null.
    super();
  }

  /**
   * Constructor for this class that accepts a {@code CommandException} as the parent exception.
   * @param e
   *          The parent command exception.
   */
  public EventsAdministrationException(final CommandException e) {
    // Copies the cause's message rather than cause.toString(), so callers see it without the class
    // name prefix. A null e throws NullPointerException.
    super(e.getMessage(), e);
  }

  /**
   * Constructor for this class that accepts a validation exception some other exception.
   * @param e
   *          The parent exception
   */
  public EventsAdministrationException(final ValidationException e) {
    super(e.getMessage(), e);
  }

  /**
   * Consructor that accepts a message describing the exception.
   * @param message
   *          The exception message.
   */
  public EventsAdministrationException(final String message) {
    super(message);
  }

  /**
   * Constructor that accepts more detailed message describing the exception and optionally chains
   * another exception that caused this exception.
   * @param message
   *          The exception message
   * @param cause
   *          The parent exception
   */
  public EventsAdministrationException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor that accepts only a chained parent exception.
   * @param cause
   *          The parent exception.
   */
  public EventsAdministrationException(final Throwable cause) {
    // The message becomes cause.toString(), or null when cause is null.
    super(cause);
  }

}
