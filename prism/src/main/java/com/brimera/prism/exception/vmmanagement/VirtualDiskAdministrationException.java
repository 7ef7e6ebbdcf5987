/*
 * Checked exception for virtual disk administration errors; the CommandException and
 * ValidationException constructors expose the wrapped message directly and chain the original as
 * the cause.
 */
package com.brimera.prism.exception.vmmanagement;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class VirtualDiskAdministrationException extends Exception {
  public VirtualDiskAdministrationException() {
    super();
  }
  /**
   * err must be non-null, because its message is read before the superclass constructor runs.
   */
  public VirtualDiskAdministrationException(CommandException err) {
    super(err.getMessage(), err);
  }

  public VirtualDiskAdministrationException(ValidationException err) {
    super(err.getMessage(), err);
  }

  public VirtualDiskAdministrationException(String message) {
    super(message);
  }

  public VirtualDiskAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public VirtualDiskAdministrationException(Throwable cause) {
    super(cause);
  }
}
