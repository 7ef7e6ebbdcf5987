/*
 * Checked exception for host administration failures; command and validation failures are wrapped
 * with their message copied and the original kept as cause.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class HostAdministrationException extends Exception
{
    /**
     * Fixed so that serialized instances stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID = 5757762120287442597L;

    public HostAdministrationException()
    {
        super();
    }

    public HostAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    /**
     * Passing null fails with NullPointerException, because getMessage() is called on the
     * argument.
     */
    public HostAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public HostAdministrationException(String message)
    {
        super(message);
    }

    public HostAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public HostAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
