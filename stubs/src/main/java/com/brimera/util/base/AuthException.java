package com.brimera.util.base;

/**
 * Stand-in for the maker's authentication/authorisation failure. Subclasses narrow
 * typeRecoveredRootCause() to their own type.
 */
public class AuthException extends Exception {

  private static final long serialVersionUID = 1L;

  public AuthException() {
    super();
  }

  public AuthException(String message) {
    super(message);
  }

  public AuthException(String message, Throwable cause) {
    super(message, cause);
  }

  public AuthException(Throwable cause) {
    super(cause);
  }

  /** The exception itself, typed as the most specific class that overrides this. */
  public AuthException typeRecoveredRootCause() {
    return this;
  }
}
