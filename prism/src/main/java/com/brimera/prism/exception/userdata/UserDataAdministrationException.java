/*
 * Checked exception for user data administration errors using only the four standard Exception
 * constructors; the no-argument one leaves message and cause null.
 */
package com.brimera.prism.exception.userdata;

public class UserDataAdministrationException extends Exception {
  public UserDataAdministrationException() {
    super();
  }
  public UserDataAdministrationException(String message) {
    super(message);
  }

  public UserDataAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public UserDataAdministrationException(Throwable cause) {
    super(cause);
  }
}
