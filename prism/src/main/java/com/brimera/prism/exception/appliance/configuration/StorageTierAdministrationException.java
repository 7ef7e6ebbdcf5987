/*
 * Checked exception for storage tier administration failures; it can be built from a message, a
 * cause, both, or a wrapped command or validation failure.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class StorageTierAdministrationException extends Exception
{
    private static final long serialVersionUID = 886601189819630873L;

    public StorageTierAdministrationException()
    {
        super();
    }

    /**
     * Keeps the command failure's message as this exception's message and records it as cause for
     * getCause() and stack traces.
     */
    public StorageTierAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public StorageTierAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public StorageTierAdministrationException(String message)
    {
        super(message);
    }

    public StorageTierAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Exception(Throwable) sets the message to cause.toString(), or to null when cause is null.
     */
    public StorageTierAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
