/*
 * AuthException subtype for a request that lacks mandatory information; the constructors forward
 * message and cause unchanged to the superclass.
 */
package com.brimera.prism.exception.auth;

import com.brimera.util.base.AuthException;

/**
 * Indicates that information mandatory for an operation is missing
 * in the request.
 */
public class MandatoryInfoMissingException extends AuthException {

  private static final long serialVersionUID = 2083908464826428407L;

  public MandatoryInfoMissingException() {
    super();
  }

  public MandatoryInfoMissingException(String message) {
    super(message);
  }

  public MandatoryInfoMissingException(String message, Throwable cause) {
    super(message, cause);
  }

  public MandatoryInfoMissingException(Throwable cause) {
    super(cause);
  }

  /**
   * Returns this instance, typed as this class so the caller keeps the specific type without
   * casting.
   */
  @Override
  public MandatoryInfoMissingException typeRecoveredRootCause() {
    return this;
  }
}
