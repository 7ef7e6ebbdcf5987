/*
 * Checked exception for user administration failures, extending Exception directly rather than
 * AuthException; each constructor forwards its message and cause to Exception.
 */
package com.brimera.prism.exception.auth;

public class UserAdministrationException extends Exception {

  private static final long serialVersionUID = -931709029123209584L;

  public UserAdministrationException() {

  }

  public UserAdministrationException(String message) {
    super(message);
  }

  public UserAdministrationException(String message, Throwable t) {
    super(message, t);
  }

  public UserAdministrationException(Throwable t) {
    super(t);
  }

}
