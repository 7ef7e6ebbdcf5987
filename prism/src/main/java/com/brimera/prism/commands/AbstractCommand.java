package com.brimera.prism.commands;

import com.brimera.prism.exception.InvalidCommandStateException;
import com.brimera.util.base.CommandException;

/**
 * Base of every command: the caller sets the input (setParameter or the command's own init or
 * setters), runs execute(), then reads the result. P is the input type, R the result type.
 */
public abstract class AbstractCommand<P, R> {

  private P parameter;
  private R result;
  private boolean executed;

  public void setParameter(P parameter) {
    this.parameter = parameter;
    this.executed = false;
  }

  protected P getParameter() {
    return parameter;
  }

  /**
   * Runs the command on the current input and returns its result (also kept for getResult).
   */
  public Object execute() throws CommandException {
    executed = false;
    result = doExecute();
    executed = true;
    return result;
  }

  /** The work itself. */
  protected abstract R doExecute() throws CommandException;

  /**
   * The result of the last execute(); fails if the command has not run since its input was set.
   */
  public R getResult() throws InvalidCommandStateException {
    if (!executed) {
      throw new InvalidCommandStateException(getClass().getSimpleName() + " has not been executed");
    }
    return result;
  }

  /** The result of the last execute(), null if it has not run. */
  public R doGetResult() {
    return result;
  }
}
