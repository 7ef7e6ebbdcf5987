/*
 * Checked exception for remote site administration failures; every constructor forwards its
 * message and cause to Exception, adding no state or text of its own.
 */
package com.brimera.prism.exception.dr;

public class RemoteSiteAdministrationException extends Exception {
  private static final long serialVersionUID = 7432375426872263100L;

  public RemoteSiteAdministrationException() {
  }

  public RemoteSiteAdministrationException(final String message, final Throwable t) {
    super(message, t);
  }

  public RemoteSiteAdministrationException(final String message) {
    super(message);
  }

  public RemoteSiteAdministrationException(final Throwable t) {
    super(t);
  }
}
