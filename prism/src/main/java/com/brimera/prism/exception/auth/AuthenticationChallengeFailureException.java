/*
 * Signals a failed authentication challenge as an AuthException subtype, offering the four usual
 * constructors, each passing message and cause straight to the superclass.
 */
package com.brimera.prism.exception.auth;

import com.brimera.util.base.AuthException;

public class AuthenticationChallengeFailureException extends AuthException {
  private static final long serialVersionUID = -1413955035706700157L;

  public AuthenticationChallengeFailureException() {
  }

  public AuthenticationChallengeFailureException(String message) {
    super(message);
  }

  public AuthenticationChallengeFailureException(String message,
      Throwable cause) {
    super(message, cause);
  }

  public AuthenticationChallengeFailureException(Throwable cause) {
    super(cause);
  }

  /**
   * Returns this instance unchanged, with the return type narrowed to this class so callers need
   * no cast.
   */
  @Override
  public AuthenticationChallengeFailureException typeRecoveredRootCause() {
    return this;
  }
}
