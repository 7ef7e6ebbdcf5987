/*
 * Checked exception for HTTP proxy administration failures; it carries a message, a cause, or
 * both, and can wrap a command or validation failure.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class HttpProxyAdministrationException extends Exception
{
    private static final long serialVersionUID = -5280964906573061530L;

    public HttpProxyAdministrationException()
    {
        super();
    }

    /**
     * Keeps the command failure's message as its own, so callers that log only getMessage() still
     * see the underlying text.
     */
    public HttpProxyAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public HttpProxyAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public HttpProxyAdministrationException(String message)
    {
        super(message);
    }

    public HttpProxyAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Message is cause.toString(), or null when cause is null.
     */
    public HttpProxyAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
