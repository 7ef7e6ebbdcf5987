/*
 * Checked exception for virtual zone administration failures; it takes a message, a cause, both,
 * or wraps a command or validation failure.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class VZoneAdministrationException extends Exception
{
    private static final long serialVersionUID = -5280964906573061530L;

    public VZoneAdministrationException()
    {
        super();
    }

    /**
     * Copies the command failure's message and chains it as cause, so its text and stack trace
     * both stay available.
     */
    public VZoneAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public VZoneAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    /**
     * No cause is set here, so initCause can attach one once.
     */
    public VZoneAdministrationException(String message)
    {
        super(message);
    }

    public VZoneAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public VZoneAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
