/*
 * Checked exception for key administration errors, offering the four standard Exception
 * constructors.
 */
package com.brimera.prism.exception.keys;

public class KeyAdministrationException extends Exception {

  /**
   * A fixed serial version keeps serialized instances compatible across recompiles.
   */
  private static final long serialVersionUID = -931709029145609584L;

  public KeyAdministrationException() {
    super();
  }

  public KeyAdministrationException(String message) {
    super(message);
  }

  public KeyAdministrationException(String message, Throwable cause) {
    super(message, cause);
  }

  public KeyAdministrationException(Throwable cause) {
    super(cause);
  }

}
