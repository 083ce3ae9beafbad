/*
 * A SystemException subtype whose no-argument form uses a fixed memory-access message; the other
 * constructors pass the message and cause through, so SystemException's error code applies.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class AccessViolationException  extends SystemException
{
    private final static String DEFAULT_MESSAGE = "Attempted to read or write protected memory. This is often an indication that other memory is corrupt.";

    public AccessViolationException()
    {
        super(DEFAULT_MESSAGE);
    }

    public AccessViolationException(String message)
    {
        super(message);
    }

    public AccessViolationException(String message, Throwable cause)
    {
        super(message, cause);
    }
 }
