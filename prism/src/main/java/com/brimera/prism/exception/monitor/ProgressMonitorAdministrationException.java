/*
 * Checked exception for progress monitor administration errors; its Throwable constructor uses
 * cause.toString() as the message, or null when the cause is null.
 */
package com.brimera.prism.exception.monitor;

public class ProgressMonitorAdministrationException extends Exception {

  public ProgressMonitorAdministrationException() {
    super();
  }

  public ProgressMonitorAdministrationException(String message) {
    super(message);
  }

  public ProgressMonitorAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public ProgressMonitorAdministrationException(Throwable cause) {
    super(cause);
  }
}
