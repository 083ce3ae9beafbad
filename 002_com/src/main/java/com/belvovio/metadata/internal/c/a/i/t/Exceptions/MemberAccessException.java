/*
 * Parent of the field-access, method-access and missing-member exceptions. Its no-argument form
 * uses a fixed message, and the rest pass through to SystemException.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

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
