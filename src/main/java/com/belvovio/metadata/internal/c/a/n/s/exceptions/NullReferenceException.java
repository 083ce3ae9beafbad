/*
 * Extends NullPointerException, so existing NullPointerException handlers catch it. It is not a
 * subtype of this package's Exception.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class NullReferenceException extends NullPointerException
{
    private final static String DEFAULT_MESSAGE = "Object reference not set to an instance of an object.";
    
    public NullReferenceException()
    {
        super(DEFAULT_MESSAGE);
    }
    
    public NullReferenceException(String message)
    {
        super(message);
    }
    
    public NullReferenceException(String message, Throwable cause)
    {
        // NullPointerException offers no cause constructor, so initCause attaches the cause once
        // the message is set.
        super(message);
        super.initCause(cause);
    }
    
    public Throwable getInnerException()
    {
        return getCause();
    }
    
    
}
