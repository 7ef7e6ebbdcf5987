/*
 * Checked exception for vstore administration errors with the four standard Exception
 * constructors; the Throwable one derives its message from cause.toString().
 */
package com.brimera.prism.exception.vstore;

public class VStoreAdministrationException extends Exception {

  public VStoreAdministrationException() {
    super();
  }
  public VStoreAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }
  public VStoreAdministrationException(String message) {
    super(message);
  }
  public VStoreAdministrationException(Throwable cause) {
    super(cause);
  }
}
