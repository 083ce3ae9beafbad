package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The exception that is thrown when an operation or a value is not supported
 * (System.NotSupportedException).
 */
public class NotSupportedException extends I {
    public NotSupportedException() {
        super("Specified method is not supported.");
    }

    public NotSupportedException(String message) {
        super(message);
    }
}
