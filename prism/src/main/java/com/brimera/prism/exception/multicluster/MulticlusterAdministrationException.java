/*
 * Checked exception for multicluster administration errors; CommandException and
 * ValidationException arguments supply both message and cause, and the other constructors map
 * one-to-one onto Exception.
 */
package com.brimera.prism.exception.multicluster;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class MulticlusterAdministrationException extends Exception {
  public MulticlusterAdministrationException() { super(); }
  /**
   * Chosen over the Throwable overload when the argument's static type is CommandException or a
   * subclass, so callers get the underlying text as the message.
   */
  public MulticlusterAdministrationException(CommandException exception) {
    super(exception.getMessage(), exception);
  }
  public MulticlusterAdministrationException(ValidationException exception) {
    super(exception.getMessage(), exception);
  }
  public MulticlusterAdministrationException(String message) { super(message); }
  public MulticlusterAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }
  public MulticlusterAdministrationException(Throwable cause) { super(cause); }
}
