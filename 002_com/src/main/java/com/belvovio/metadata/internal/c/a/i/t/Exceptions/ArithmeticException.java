/*
 * Extends the standard java.lang.ArithmeticException, so catch blocks for that type also catch
 * this one. The cause is exposed as an inner exception.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.mj.e;

@e
public class ArithmeticException extends java.lang.ArithmeticException {
    private static final String DEFAULT_MESSAGE = "Overflow or underflow in the arithmetic operation.";

    public ArithmeticException() {
        super(DEFAULT_MESSAGE);
    }

    public ArithmeticException(String message) {
        super(message);
    }

    public ArithmeticException(String message, Throwable cause) {
        // java.lang.ArithmeticException has no (message, cause) constructor, so the cause is
        // attached afterwards with initCause.
        super(message);
        super.initCause(cause);
    }

    public Throwable getInnerException() {
        return this.getCause();
    }
}
