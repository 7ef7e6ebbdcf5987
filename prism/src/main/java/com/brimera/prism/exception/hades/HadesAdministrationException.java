/*
 * Checked exception for hades administration errors; CommandException and ValidationException
 * inputs supply their message and become the cause, and the other constructors defer to Exception.
 */
package com.brimera.prism.exception.hades;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class HadesAdministrationException extends Exception {
  public HadesAdministrationException() {
    super();
  }
  /**
   * A null err fails here with NullPointerException, since getMessage runs before the superclass
   * constructor.
   */
  public HadesAdministrationException(CommandException err) {
    super(err.getMessage(), err);
  }

  public HadesAdministrationException(ValidationException err) {
    super(err.getMessage(), err);
  }

  public HadesAdministrationException(String message) {
    super(message);
  }

  public HadesAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public HadesAdministrationException(Throwable cause) {
    super(cause);
  }
}
