/*
 * Stand-in for the imaging engine's image load exception (the engine stands nowhere in the tree).
 */
package com.belvovio.metadata.internal.c.a.i.c;

public class f extends RuntimeException {
    public f(String message) {
        super(message);
    }

    public f(String message, Throwable innerException) {
        super(message, innerException);
    }

    public Throwable getInnerException() {
        return getCause();
    }
}
