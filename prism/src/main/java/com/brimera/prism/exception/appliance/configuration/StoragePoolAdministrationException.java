/*
 * Checked exception for storage pool administration failures; command and validation failures are
 * wrapped with their message copied and the original retained as cause.
 */
package com.brimera.prism.exception.appliance.configuration;

import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;

public class StoragePoolAdministrationException extends Exception
{
    /**
     * Fixed so that serialized instances remain readable after this class is recompiled.
     */
    private static final long serialVersionUID = 1855341202195621142L;

    public StoragePoolAdministrationException()
    {
        super();
    }

    public StoragePoolAdministrationException(CommandException e)
    {
        super(e.getMessage(), e);
    }

    /**
     * Reads e.getMessage() before super runs, so e must be non-null; e becomes the cause.
     */
    public StoragePoolAdministrationException(ValidationException e)
    {
        super(e.getMessage(), e);
    }

    public StoragePoolAdministrationException(String message)
    {
        super(message);
    }

    public StoragePoolAdministrationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public StoragePoolAdministrationException(Throwable cause)
    {
        super(cause);
    }
}
