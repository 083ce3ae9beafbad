/*
 * Subclass of NullPointerException, so ordinary null-pointer handlers also catch it. It adds a
 * default message and an inner-exception accessor over the cause.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.mj.e;

@e
public class NullReferenceException extends NullPointerException {
    private static final String DEFAULT_MESSAGE = "Object reference not set to an instance of an object.";

    public NullReferenceException() {
        super(DEFAULT_MESSAGE);
    }

    public NullReferenceException(String message) {
        super(message);
    }

    public NullReferenceException(String message, Throwable cause) {
        // NullPointerException has no constructor that takes a cause, so the cause is attached
        // with initCause.
        super(message);
        super.initCause(cause);
    }

    public Throwable getInnerException() {
        return this.getCause();
    }
}
