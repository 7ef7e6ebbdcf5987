/*
 * Checked exception for failed authentication-configuration administration, thrown with a message,
 * a cause, or a wrapped command or validation failure.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class AuthConfigAdministrationException extends Exception
{
    private static final long serialVersionUID = -5649949716236841604L;

    /**
     * Both message and cause stay null.
     */
    public AuthConfigAdministrationException()
    {
        super();
    }

    /**
     * Reuses the command failure's text as this exception's message and chains it as cause, so
     * both the text and the original stack trace survive.
     */
    public AuthConfigAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public AuthConfigAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public AuthConfigAdministrationException(String message)
    {
        super(message);
    }

    public AuthConfigAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public AuthConfigAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
