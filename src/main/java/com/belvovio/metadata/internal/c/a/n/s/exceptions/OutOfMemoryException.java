/*
 * Extends OutOfMemoryError, so it is an Error: handlers for Exception or RuntimeException do not
 * catch it.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class OutOfMemoryException extends OutOfMemoryError
{
    private static final String DEFAULT_MESSAGE = "There was not enough memory to continue the execution of the program";
    
    
    public OutOfMemoryException() {
        super(DEFAULT_MESSAGE);
    }
    
    public OutOfMemoryException(String s) {
        super(s);
    }
    
    public OutOfMemoryException(String message, Throwable cause) {
        // OutOfMemoryError lacks a (message, cause) constructor here, so the cause is attached by
        // initCause.
        super(message);
        super.initCause(cause);
    }
        
    public Throwable getInnerException() {
        return getCause();
    }  
}
