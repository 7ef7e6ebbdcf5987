/*
 * Checked exception for SNMP administration failures, which callers must catch or declare; it
 * wraps command and validation failures, preserving their message.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class SnmpAdministrationException extends Exception
{
    private static final long serialVersionUID = -5280964906573061530L;

    public SnmpAdministrationException()
    {
        super();
    }

    /**
     * Uses the command failure's text as this message and chains it as cause, so stack traces show
     * both.
     */
    public SnmpAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    public SnmpAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    /**
     * No cause is attached; initCause can set one later, once.
     */
    public SnmpAdministrationException(String message)
    {
        super(message);
    }

    public SnmpAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SnmpAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
