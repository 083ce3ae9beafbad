package com.belvovio.metadata.internal.c.a.ms.e.g;

import com.belvovio.metadata.internal.c.a.ms.e.I;

/**
 * The exception that is thrown when an I/O error occurs (System.IO.IOException).
 */
public class SystemIOException extends I {
    public SystemIOException(String message) {
        super(message);
    }

    public SystemIOException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
