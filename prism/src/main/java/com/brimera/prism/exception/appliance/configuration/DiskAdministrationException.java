/*
 * Checked exception for disk administration failures; besides plain message and cause forms, it
 * wraps a CommandException or ValidationException and keeps its text.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class DiskAdministrationException extends Exception
{
    private static final long serialVersionUID = -8395668144849288321L;

    public DiskAdministrationException()
    {
        super();
    }

    /**
     * Reads e.getMessage() before super runs, so e must not be null; e is then chained as cause.
     */
    public DiskAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public DiskAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    /**
     * No cause is set here, so initCause can still attach one, once.
     */
    public DiskAdministrationException(String message)
    {
        super(message);
    }

    public DiskAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public DiskAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
