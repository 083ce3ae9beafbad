/*
 * A SystemException subtype with a fixed default message and no constructor that takes a cause.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class SecurityException extends SystemException {
    public SecurityException() {
        super("Security error.");
    }

    public SecurityException(String message) {
        super(message);
    }
}
