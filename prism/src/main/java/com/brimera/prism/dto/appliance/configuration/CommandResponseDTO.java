/*
 * Serializable bean reporting one command run: its name, arguments and timeout, captured stdout
 * and stderr, elapsed milliseconds, and return code.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CommandResponseDTO implements Serializable {
  private String name;

  private List<String> arguments;

  private int timeoutInSecs;

  private String stdOut;

  private String stdErr;

  private long executionTimeInMilliSeconds;

  private int returnCode;
}
