/*
 * Subclass of OutOfMemoryError, so it is an Error rather than an Exception and passes through
 * catch blocks for Exception. It adds a default message and exposes the cause as an inner
 * exception.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.mj.e;

@e
public class OutOfMemoryException extends OutOfMemoryError {
    private static final long serialVersionUID = 1;
    private static final String DEFAULT_MESSAGE = "There was not enough memory to continue the execution of the program";

    public OutOfMemoryException() {
        super(DEFAULT_MESSAGE);
    }

    public OutOfMemoryException(String message) {
        super(message);
    }

    public OutOfMemoryException(String message, Throwable cause) {
        // OutOfMemoryError takes no cause in its constructor, so initCause attaches it.
        super(message);
        super.initCause(cause);
    }

    public Throwable getInnerException() {
        return this.getCause();
    }
}
