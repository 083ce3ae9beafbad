/*
 * Final SystemException for operations refused on the given delegates, with a fixed default
 * message. Its inner-exception form accepts only this hierarchy's Exception.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

public final class MulticastNotSupportedException extends SystemException {
    public MulticastNotSupportedException() {
        super("This operation cannot be performed with the specified delagates.");
    }

    public MulticastNotSupportedException(String message) {
        super(message);
    }

    public MulticastNotSupportedException(String message, Exception inner) {
        super(message, inner);
    }
}
