/*
 * Checked exception for genesis administration errors; the CommandException and
 * ValidationException constructors copy the wrapped error's message and keep it as the cause.
 */
package com.brimera.prism.exception.genesis;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class GenesisAdministrationException extends Exception {
  public GenesisAdministrationException() {
    super();
  }
  /**
   * Keeps the bare message of err, whereas the Throwable constructor would use cause.toString() as
   * the message.
   */
  public GenesisAdministrationException(CommandException err) {
    super(err.getMessage(), err);
  }

  public GenesisAdministrationException(ValidationException err) {
    super(err.getMessage(), err);
  }

  public GenesisAdministrationException(String message) {
    super(message);
  }

  public GenesisAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public GenesisAdministrationException(Throwable cause) {
    super(cause);
  }
}
