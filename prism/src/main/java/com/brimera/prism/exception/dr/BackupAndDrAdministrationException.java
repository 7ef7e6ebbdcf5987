/*
 * Checked exception for backup and DR administration failures; its constructors only forward
 * message and cause to Exception unchanged.
 */
package com.brimera.prism.exception.dr;

public class BackupAndDrAdministrationException extends Exception {
  public BackupAndDrAdministrationException() {
  }

  public BackupAndDrAdministrationException(final String message, final Throwable t) {
    super(message, t);
  }

  public BackupAndDrAdministrationException(final String message) {
    super(message);
  }

  public BackupAndDrAdministrationException(final Throwable t) {
    super(t);
  }
}
