/*
 * Signals a disallowed action as an AuthException subtype; each constructor only forwards its
 * message and cause to the superclass.
 */
package com.brimera.prism.exception.auth;

import com.brimera.util.base.AuthException;

public class DisallowedActionException extends AuthException {

  private static final long serialVersionUID = 1L;

  public DisallowedActionException() {
  }

  public DisallowedActionException(String message) {
    super(message);
  }

  public DisallowedActionException(Throwable cause) {
    super(cause);
  }

  public DisallowedActionException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Returns this instance itself, keeping the base AuthException return type.
   */
  @Override
  public AuthException typeRecoveredRootCause() {
    return this;
  }
}
