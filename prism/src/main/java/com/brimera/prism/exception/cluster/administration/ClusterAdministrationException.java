/*
 * Checked exception for failed cluster administration operations, able to wrap a CommandException,
 * a ValidationException or any other Throwable.
 */
package com.brimera.prism.exception.cluster.administration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

/**
 * This class indicates a generic error occurred when performing
 * a cluster administration operation.
 *
 */
public class ClusterAdministrationException  extends Exception{

  private static final long serialVersionUID = -2242620445561662741L;

  public ClusterAdministrationException() {
  }

  /**
   * Copies the wrapped exception's message into this one and keeps it as the cause, so getMessage
   * reads the same as the wrapped one; the ValidationException constructor below does the same.
   */
  public ClusterAdministrationException(CommandException e) {
    super(e.getMessage(), e);
  }

  public ClusterAdministrationException(ValidationException e) {
    super(e.getMessage(), e);
  }

  public ClusterAdministrationException(String message) {
    super(message);
  }

  public ClusterAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public ClusterAdministrationException(Throwable cause) {
    super(cause);
  }

}
