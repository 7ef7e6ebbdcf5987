/*
 * Checked exception for management server administration failures, so it must be caught or
 * declared; command and validation failures can be wrapped directly.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class ManagementServerAdministrationException extends Exception
{
    private static final long serialVersionUID = -6188432523015283890L;

    public ManagementServerAdministrationException()
    {
        super();
    }

    /**
     * Chains the command failure as cause and reuses its message, which keeps the root cause
     * reachable through getCause().
     */
    public ManagementServerAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public ManagementServerAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    /**
     * With no cause set, initCause may still attach one later, exactly once.
     */
    public ManagementServerAdministrationException(String message)
    {
        super(message);
    }

    public ManagementServerAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ManagementServerAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
