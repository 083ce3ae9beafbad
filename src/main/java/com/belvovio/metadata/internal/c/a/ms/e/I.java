package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The base of the runtime's exceptions (System.Exception); unchecked, like every exception of the
 * runtime.
 */
public class I extends RuntimeException {
    public I() {
        super();
    }

    public I(String message) {
        super(message);
    }

    public I(String message, Throwable innerException) {
        super(message, innerException);
    }
}
