/*
 * A SystemException subtype for element-type mismatches; the no-argument form supplies a fixed
 * message, and the others pass the message and inner exception through unchanged.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class ArrayTypeMismatchException  extends SystemException 
{
    private final static String DEFAULT_MESSAGE = "Attempted to access an element as a type incompatible with the array.";
    
    public ArrayTypeMismatchException() {
        super(DEFAULT_MESSAGE);
    }

    public ArrayTypeMismatchException(String message) {
        super(message);
    }

    public ArrayTypeMismatchException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
