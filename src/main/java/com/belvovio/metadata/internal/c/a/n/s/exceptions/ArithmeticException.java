/*
 * Extends java.lang.ArithmeticException, not this package's Exception, so handlers for that base
 * type do not catch it.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class ArithmeticException extends java.lang.ArithmeticException 
{
    private final static String DEFAULT_MESSAGE = "Overflow or underflow in the arithmetic operation.";
    
    public ArithmeticException()
    {
        super(DEFAULT_MESSAGE);
    }
    public ArithmeticException(String message)
    {
        super(message);
    }
    public ArithmeticException(String message, Throwable cause)
    {
        // The parent class has no (message, cause) constructor, so the cause is attached
        // afterwards. initCause succeeds because super(message) leaves the cause unset.
        super(message);
        super.initCause(cause);
    }
    
    public Throwable getInnerException()
    {
        return getCause();
    }
}
