/*
 * MemberAccessException for denied field access. Its two-argument form accepts only this
 * hierarchy's Exception as the inner exception, not any Throwable.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

public class FieldAccessException extends MemberAccessException {
    public FieldAccessException() {
        super("The caller does not have permission to access this field.");
    }

    public FieldAccessException(String message) {
        super(message);
    }

    public FieldAccessException(String message, Exception inner) {
        super(message, inner);
    }
}
