/*
 * Unchecked exception under SystemException. Its no-argument form uses a fixed memory-protection
 * message, and the other constructors pass the caller's message and cause straight up.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

public class AccessViolationException extends SystemException {
    private static final long serialVersionUID = 940686292534665546L;
    private static final String DEFAULT_MESSAGE = "Attempted to read or write protected memory. This is often an indication that other memory is corrupt.";

    public AccessViolationException() {
        super(DEFAULT_MESSAGE);
    }

    public AccessViolationException(String message) {
        super(message);
    }

    public AccessViolationException(String message, Throwable cause) {
        super(message, cause);
    }
}
