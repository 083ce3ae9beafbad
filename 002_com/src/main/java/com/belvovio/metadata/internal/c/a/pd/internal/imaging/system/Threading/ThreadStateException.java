/*
 * Exception for thread state errors. It takes the default message "Thread State Error", a custom
 * message, or a message plus an inner exception of the project's own Exception type, which is
 * passed on to SystemException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

@SerializableAttribute()
public class ThreadStateException extends SystemException
{
    public ThreadStateException()
    {
        super("Thread State Error");
    }

    public ThreadStateException(String message)
    {
        super(message);
    }

    public ThreadStateException(String message,
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception innerException)
    {
        super(message, innerException);
    }
}
