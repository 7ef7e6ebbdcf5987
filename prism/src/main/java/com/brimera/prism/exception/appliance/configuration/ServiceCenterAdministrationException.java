/*
 * Checked exception for service center administration failures; it accepts a message, a cause,
 * both, or a wrapped command or validation failure.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class ServiceCenterAdministrationException extends Exception
{
    private static final long serialVersionUID = -5280964906573061530L;

    public ServiceCenterAdministrationException()
    {
        super();
    }

    /**
     * A null argument throws NullPointerException, because the message is taken from e before
     * super runs.
     */
    public ServiceCenterAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public ServiceCenterAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public ServiceCenterAdministrationException(String message)
    {
        super(message);
    }

    public ServiceCenterAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * When cause is non-null, the message becomes cause.toString(); otherwise it is null.
     */
    public ServiceCenterAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
