/*
 * Stand-in for the imaging engine's image load exception (the engine stands nowhere in the tree).
 */
package com.belvovio.metadata.internal.c.a.i.c;

public class ImageLoadException extends RuntimeException {
    public ImageLoadException(String message) {
        super(message);
    }

    public ImageLoadException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public Throwable getInnerException() {
        return getCause();
    }
}
