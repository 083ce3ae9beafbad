/*
 * A SystemException subtype for member access failures, with a fixed default message and
 * pass-through message and cause constructors.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

public class MemberAccessException extends SystemException {
    public MemberAccessException() {
        super("Cannot access member.");
    }

    public MemberAccessException(String message) {
        super(message);
    }

    public MemberAccessException(String message, Throwable inner) {
        super(message, inner);
    }
}
