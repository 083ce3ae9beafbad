package com.belvovio.metadata.internal.c.a.n.s.exceptions;

/**
 * The constructor with a cause accepts only this package's Exception, not an arbitrary Throwable.
 */
public class FieldAccessException extends MemberAccessException
{
    /**
     * Initializes a new instance of the <see cref="T:FieldAccessException" /> class with a default error message.
     */
    public FieldAccessException()
    {
        super("The caller does not have permission to access this field.");
    }
    
    /**
     * Initializes a new instance of the <see cref="T:FieldAccessException" /> with a specified error message.
     *
     * @param message The message that describes the error.
     */
    public FieldAccessException(String message)
    {
        super(message);
    }
    
    /**
     * Initializes a new instance of the <see cref="T:FieldAccessException" /> with a specified error message and a reference to the inner exception that is the cause for the failure.
     *
     * @param message The message that describes the error.
     * @param inner   The exception that is the cause of the current exception, or null if no inner exception is specified.
     */
    public FieldAccessException(String message, Exception inner)
    {
        super(message, inner);
    }
}
