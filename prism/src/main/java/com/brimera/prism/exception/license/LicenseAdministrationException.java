/*
 * Checked exception for license administration errors; wrapping a CommandException or
 * ValidationException reuses its message and records it as the cause.
 */
package com.brimera.prism.exception.license;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class LicenseAdministrationException extends Exception {
  public LicenseAdministrationException() {
    super();
  }
  public LicenseAdministrationException(CommandException err) {
    super(err.getMessage(), err);
  }

  public LicenseAdministrationException(ValidationException err) {
    super(err.getMessage(), err);
  }

  /**
   * Leaves the cause unset, so initCause can still attach one, once.
   */
  public LicenseAdministrationException(String message) {
    super(message);
  }

  public LicenseAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public LicenseAdministrationException(Throwable cause) {
    super(cause);
  }
}
