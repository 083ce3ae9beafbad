/*
 * Subclass of ClassCastException, so standard cast-failure handlers also catch it. It adds a fixed
 * default message and exposes the cause as an inner exception.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.mj.e;

@e
public class InvalidCastException extends ClassCastException {
    private static final String DEFAULT_MESSAGE = "Specified cast is not valid.";

    public InvalidCastException() {
        super(DEFAULT_MESSAGE);
    }

    public InvalidCastException(String message) {
        super(message);
    }

    public InvalidCastException(String message, Throwable cause) {
        // ClassCastException takes no cause in its constructor, so initCause attaches it.
        super(message);
        super.initCause(cause);
    }

    public Throwable getInnerException() {
        return this.getCause();
    }
}
