/*
 * Mutable holder for a command, its argument list and a timeout in seconds, read and written
 * through plain getters and setters; toString builds its text from the getters, so an unset list
 * prints as "null".
 */
package com.brimera.prism.dto.base;

import java.util.List;

public class CommandDTO {

  private String command;
  private List<String> arguments;
  /**
   * A primitive int, so a timeout that was never set reads as 0 rather than null.
   */
  private int timeoutInSecs;


  public String getCommand() {
    return command;
  }

  public List<String> getArguments() {
    return arguments;
  }

  public int getTimeoutInSecs() {
    return timeoutInSecs;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  public void setArguments(List<String> arguments) {
    this.arguments = arguments;
  }

  public void setTimeoutInSecs(int timeoutInSecs) {
    this.timeoutInSecs = timeoutInSecs;
  }

  @Override
  public String toString() {
    return "CommandDTO(" +
        "command=" + this.getCommand() +
        ", arguments=" + this.getArguments() +
        ", timeoutInSecs=" + this.getTimeoutInSecs() +
        ')';
  }
}
