/*
 * Checked exception for pulse configuration administration failures; it can wrap a
 * CommandException or ValidationException or take a plain message and cause.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class PulseConfigAdministrationException extends Exception
{
    /**
     * Message and cause both remain null.
     */
    public PulseConfigAdministrationException()
    {
        super();
    }

    /**
     * Copies e.getMessage() and chains e; e must be non-null, because its message is read before
     * the superclass constructor runs.
     */
    public PulseConfigAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public PulseConfigAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public PulseConfigAdministrationException(String message)
    {
        super(message);
    }

    public PulseConfigAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public PulseConfigAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
