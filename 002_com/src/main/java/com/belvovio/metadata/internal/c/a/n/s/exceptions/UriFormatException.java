/*
 * A FormatException subtype that passes message and cause straight to FormatException. The
 * no-argument form calls super() implicitly.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class UriFormatException  extends FormatException
{
    public UriFormatException()
    {
    }
    
    public UriFormatException(String message)
    {
        super(message);
    }
    
    public UriFormatException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
