/*
 * Runs an external program as a child process with stdin closed at once, and drains stdout and
 * stderr on daemon threads from a shared pool so a full pipe cannot stall it. It waits up to the
 * time-out; on expiry it force-kills the process and its descendants and fails. Otherwise it
 * returns the exit code, elapsed milliseconds and both outputs decoded as UTF-8. init must run
 * before execute to set the program, arguments and time-out.
 */
package com.brimera.prism.commands.cluster.administration;

import com.brimera.prism.commands.AbstractCommand;
import com.brimera.prism.dto.appliance.configuration.CommandResponseDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program with its arguments on this node, with no input, and returns what it wrote, its
 * exit code and how long it ran. One still running after its time-out (60 seconds unless given)
 * is killed and the command fails.
 */
public class ExecuteCommand extends AbstractCommand<String, CommandResponseDTO> {

  private static final int DEFAULT_TIMEOUT_SECS = 60;
  /** Reads the programs' output while they run. */
  private static final ExecutorService READERS = Executors.newCachedThreadPool(task -> {
    Thread thread = new Thread(task, "command-output");
    thread.setDaemon(true);
    return thread;
  });

  private List<String> arguments;
  private int timeoutInSecs;

  public void init(String command, List<String> arguments, int timeoutInSecs) {
    setParameter(command);
    this.arguments = arguments;
    this.timeoutInSecs = timeoutInSecs;
  }

  @Override
  protected CommandResponseDTO doExecute() throws CommandException {
    String command = getParameter();
    if (command == null || command.isBlank()) {
      throw new ValidationException("No command given");
    }
    List<String> commandLine = new ArrayList<>();
    commandLine.add(command);
    if (arguments != null) {
      commandLine.addAll(arguments);
    }
    // Zero or negative means the default: 0 gives 60 seconds, 15 stays 15.
    int timeout = timeoutInSecs > 0 ? timeoutInSecs : DEFAULT_TIMEOUT_SECS;
    long start = System.nanoTime();
    Process process;
    try {
      process = new ProcessBuilder(commandLine).start();
      // Closing stdin at once lets a program that reads input see end of file instead of waiting
      // out the time-out.
      process.getOutputStream().close();
    } catch (IOException e) {
      throw new CommandException("Failed to run " + command + ": " + e.getMessage(), e);
    }
    CompletableFuture<String> out = read(process.getInputStream());
    CompletableFuture<String> err = read(process.getErrorStream());
    try {
      if (!process.waitFor(timeout, TimeUnit.SECONDS)) {
        // Descendants are killed before the parent, while they can still be found through it.
        process.descendants().forEach(ProcessHandle::destroyForcibly);
        process.destroyForcibly();
        throw new CommandException(command + " did not finish within " + timeout + " seconds");
      }
      CommandResponseDTO response = new CommandResponseDTO();
      response.setName(command);
      response.setArguments(arguments);
      response.setTimeoutInSecs(timeout);
      response.setReturnCode(process.exitValue());
      // Elapsed time includes start-up; nanoseconds over 1,000,000, so 2,500,000,000 ns gives 2500
      // ms.
      response.setExecutionTimeInMilliSeconds((System.nanoTime() - start) / 1000000);
      // Readers finish when the pipes close; each get may wait another full time-out, and a
      // TimeoutException lands in the generic catch below.
      response.setStdOut(out.get(timeout, TimeUnit.SECONDS));
      response.setStdErr(err.get(timeout, TimeUnit.SECONDS));
      return response;
    } catch (InterruptedException e) {
      process.destroyForcibly();
      Thread.currentThread().interrupt();
      throw new CommandException(e);
    } catch (CommandException e) {
      throw e;
    } catch (Exception e) {
      throw new CommandException("Failed to read the output of " + command + ": " + e, e);
    }
  }

  private static CompletableFuture<String> read(InputStream stream) {
    return CompletableFuture.supplyAsync(() -> {
      try (InputStream in = stream) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }, READERS);
  }
}
