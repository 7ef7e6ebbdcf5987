/*
 * Checked exception for virtual disk administration failures; command and validation failures are
 * wrapped with their message reused and the original kept as cause.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class VDiskAdministrationException extends Exception
{
    private static final long serialVersionUID = 5998460765126060206L;

    public VDiskAdministrationException()
    {
        super();
    }

    public VDiskAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    /**
     * A null argument fails with NullPointerException, since getMessage() is called on it.
     */
    public VDiskAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public VDiskAdministrationException(String message)
    {
        super(message);
    }

    /**
     * Both the message and the cause are set here, so initCause cannot be called afterwards.
     */
    public VDiskAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public VDiskAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
