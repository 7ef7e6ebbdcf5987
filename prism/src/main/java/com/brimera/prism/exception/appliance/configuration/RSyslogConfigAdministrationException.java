/*
 * Checked exception for rsyslog configuration administration failures; command and validation
 * failures are wrapped with their own message and kept as cause.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class RSyslogConfigAdministrationException extends Exception
{
    /**
     * Pins the serialized form's version so that deserialization does not depend on a computed
     * default.
     */
    private static final long serialVersionUID = -236845946846326701L;

    public RSyslogConfigAdministrationException()
    {
        super();
    }

    public RSyslogConfigAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    /**
     * getMessage() returns the validation failure's text unchanged, and getCause() returns the
     * validation failure.
     */
    public RSyslogConfigAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public RSyslogConfigAdministrationException(String message)
    {
        super(message);
    }

    public RSyslogConfigAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public RSyslogConfigAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
