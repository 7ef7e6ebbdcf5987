package com.brimera.util.base;

/**
 * Stand-in for the maker's command failure: an operation could not be carried out.
 */
public class CommandException extends Exception {

  private static final long serialVersionUID = 1L;

  public CommandException() {
    super();
  }

  public CommandException(String message) {
    super(message);
  }

  public CommandException(String message, Throwable cause) {
    super(message, cause);
  }

  public CommandException(Throwable cause) {
    super(cause);
  }
}
