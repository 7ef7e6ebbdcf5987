package com.brimera.prism.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to document various error codes that may be returned by a given
 * API endpoint. Note that this annotation is purely used for documentation
 * purposes and is not enforced by the framework (unlike annotations such as
 * {@link javax.validation.constraints}).
 *
 */
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiErrors {
  /**
   * Nested type used as the element of errors(); each entry pairs an HTTP status code with its
   * message.
   */
  @interface ApiError {
    /** The HTTP error code. */
    int errorCode();
    /** Message describing the error. */
    String message();
  }

  /**
   * A ready-made 500 entry; it must be referred to by this exact name.
   */
  @ApiError(errorCode = 500, message = "Any internal exception while performing this "
      + "operation")
  @interface INTERAL_ERROR { }

  /**
   * Has no default, so every use must list errors, even as an empty array.
   */
  ApiError[] errors();
}
