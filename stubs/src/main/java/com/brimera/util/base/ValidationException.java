package com.brimera.util.base;

/**
 * Stand-in for the maker's validation failure: the input of an operation is not acceptable.
 */
public class ValidationException extends CommandException {

  private static final long serialVersionUID = 1L;

  public ValidationException(String message) {
    super(message);
  }
}
