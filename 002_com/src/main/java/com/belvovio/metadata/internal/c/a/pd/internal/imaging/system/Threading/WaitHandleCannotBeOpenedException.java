/*
 * ApplicationException subtype whose default message says no handle of the given name exists, with
 * constructors for a custom message and for a message with a Throwable cause.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;

/* **********************
 * Exceptions Classes
 * **********************/
public class WaitHandleCannotBeOpenedException extends ApplicationException
{
    public WaitHandleCannotBeOpenedException()
    {
        super("No handle of the given name exists.");
    }

    public WaitHandleCannotBeOpenedException(String message)
    {
        super(message);
    }

    public WaitHandleCannotBeOpenedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
