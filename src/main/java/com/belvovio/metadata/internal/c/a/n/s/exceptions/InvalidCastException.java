/*
 * Extends ClassCastException, so it is caught as a standard cast error rather than as this
 * package's Exception.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class InvalidCastException extends ClassCastException {
    private final static String DEFAULT_MESSAGE = "Specified cast is not valid.";
    
    public InvalidCastException() {
        super(DEFAULT_MESSAGE);
    }

    public InvalidCastException(String s) {
        super(s);
    }

    public InvalidCastException(String s, Throwable throwable) {
        // ClassCastException lacks a cause constructor, so initCause attaches it after super(s),
        // while the cause is still unset.
        super(s);
        super.initCause(throwable);
    }

    public Throwable getInnerException() {
        return getCause();
    }

}
