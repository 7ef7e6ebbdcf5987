/*
 * Checked exception for upgrade administration errors; CommandException and ValidationException
 * inputs give their message and serve as the cause, while the other constructors forward to
 * Exception.
 */
package com.brimera.prism.exception.upgrade;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class UpgradeAdministrationException extends Exception {

  /**
   * Pinned serial version keeps serialized instances readable after class changes that would
   * otherwise alter the computed one.
   */
  private static final long serialVersionUID = -2242620445561662741L;

  public UpgradeAdministrationException() {
    super();
  }
  public UpgradeAdministrationException(CommandException err) {
    super(err.getMessage(), err);
  }

  public UpgradeAdministrationException(ValidationException err) {
    super(err.getMessage(), err);
  }

  public UpgradeAdministrationException(String message) {
    super(message);
  }

  public UpgradeAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public UpgradeAdministrationException(Throwable cause) {
    super(cause);
  }
}
