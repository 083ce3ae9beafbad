package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg2000;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/**
 * An Custom Exception for unsupported jpeg2000 formats and properties.
 */
public class Jpeg2000CustomException extends Exception
{
    /**
     * Jpeg2000 Custom Exception with convenient message.
     * @param message The exception message
     */
    public Jpeg2000CustomException(String message)
    {
        // The message is passed unchanged to the base exception.
        super(message);
    }

    /**
     * Jpeg2000 Custom Exception with convenient message and inner exception.
     * @param message The exception message
     * @param innerException An inner Exception
     */
    public Jpeg2000CustomException(String message, Throwable innerException)
    {
        // The inner exception is kept as the cause, so the original failure stays in the chain.
        super(message, innerException);
    }
}
