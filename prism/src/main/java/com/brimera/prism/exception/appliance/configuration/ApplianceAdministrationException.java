/*
 * Checked exception signalling that an appliance administration step failed; because it extends
 * Exception, callers must catch it or declare it.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class ApplianceAdministrationException extends Exception
{
    private static final long serialVersionUID = -5476467363255645320L;

    public ApplianceAdministrationException()
    {
        super();
    }

    /**
     * Copies the command failure's message and keeps it as cause; a null argument throws
     * NullPointerException from getMessage() before super runs.
     */
    public ApplianceAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public ApplianceAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public ApplianceAdministrationException(String message)
    {
        super(message);
    }

    public ApplianceAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * The message becomes cause.toString(), or stays null when cause is null, as
     * Exception(Throwable) defines.
     */
    public ApplianceAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
