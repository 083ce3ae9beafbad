/*
 * A MemberAccessException subtype for method access failures; it only changes the default message.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class MethodAccessException extends MemberAccessException {
    public MethodAccessException() {
        super("Cannot access method.");
    }

    public MethodAccessException(String message) {
        super(message);
    }

    public MethodAccessException(String message, Throwable inner) {
        super(message, inner);
    }
}
