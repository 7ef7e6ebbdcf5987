/*
 * Checked exception for container administration failures; callers must handle or declare it, and
 * it can wrap a CommandException or ValidationException.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class ContainerAdministrationException extends Exception
{
    private static final long serialVersionUID = -5649949716236841604L;

    public ContainerAdministrationException()
    {
        super();
    }

    public ContainerAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    /**
     * getMessage() returns the validation failure's own text, and getCause() returns the
     * validation failure itself.
     */
    public ContainerAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public ContainerAdministrationException(String message)
    {
        super(message);
    }

    public ContainerAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * A null cause gives a null message; otherwise the message is cause.toString().
     */
    public ContainerAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
