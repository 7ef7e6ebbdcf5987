/*
 * Checked exception with no no-argument constructor, so each constructor takes a message, a cause,
 * or both.
 */
package com.brimera.prism.exception.appliance.configuration;

/**
 * The exception which describes failing to initialize data transfer objects.
 */
public class DTOAssemblerException extends Exception
{
    private static final long serialVersionUID = 4311674766482382862L;

    public DTOAssemblerException(String message)
    {
        super(message);
    }

    public DTOAssemblerException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * When cause is non-null, the message is derived from cause.toString().
     */
    public DTOAssemblerException(Throwable cause)
    {
        super(cause);
    }
}
