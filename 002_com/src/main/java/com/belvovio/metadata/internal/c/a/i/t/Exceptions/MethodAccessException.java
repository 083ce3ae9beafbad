/*
 * MethodAccessException differs from its parent only in the default message used by its
 * no-argument constructor.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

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
