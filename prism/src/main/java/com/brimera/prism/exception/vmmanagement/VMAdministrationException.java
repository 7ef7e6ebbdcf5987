/*
 * Checked exception for VM administration errors; wrapping a CommandException or
 * ValidationException copies its message and sets it as the cause, and the remaining constructors
 * delegate to Exception.
 */
package com.brimera.prism.exception.vmmanagement;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class VMAdministrationException extends Exception {
  public VMAdministrationException() {
    super();
  }
  public VMAdministrationException(CommandException err) {
    super(err.getMessage(), err);
  }

  public VMAdministrationException(ValidationException err) {
    super(err.getMessage(), err);
  }

  public VMAdministrationException(String message) {
    super(message);
  }

  public VMAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * The message here becomes cause.toString(), which includes the cause's class name.
   */
  public VMAdministrationException(Throwable cause) {
    super(cause);
  }
}
