/*
 * SystemException for security errors, with a fixed default message and no constructor that takes
 * a cause.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

public class SecurityException extends SystemException {
    public SecurityException() {
        super("Security error.");
    }

    public SecurityException(String message) {
        super(message);
    }
}
