/*
 * A CommandException for an invalid command state that logs a warning every time it is
 * constructed, with a fixed text, the message, the cause's message, or both.
 */
package com.brimera.prism.exception;

import com.brimera.util.base.CommandException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Invalid command state exception.
 */
public class InvalidCommandStateException extends CommandException {

  private static final long serialVersionUID = 764829399642321683L;

  private static final Logger logger = LoggerFactory.getLogger(InvalidCommandStateException.class);

  /**
   * Default constructor.
   */
  public InvalidCommandStateException() {
    logger.warn("Invalid command state exception");
  }

  /**
   * Constructor accepting message.
   *
   * @param message Error message
   */
  public InvalidCommandStateException(final String message) {
    super(message);
    logger.warn(message);
  }

  public InvalidCommandStateException(final Throwable t) {
    super(t);
    // A null cause throws NullPointerException here, and a cause without a message logs null.
    logger.warn(t.getMessage());
  }

  public InvalidCommandStateException(final String message, final Throwable t) {
    super(message, t);
    // The message and the cause's message are logged as two separate warnings.
    logger.warn(message);
    logger.warn(t.getMessage());
  }

}
