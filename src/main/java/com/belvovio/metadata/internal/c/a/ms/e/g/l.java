package com.belvovio.metadata.internal.c.a.ms.e.g;

import com.belvovio.metadata.internal.c.a.ms.e.I;

/**
 * The exception that is thrown when an I/O error occurs (System.IO.IOException).
 */
public class l extends I {
    public l(String message) {
        super(message);
    }

    public l(String message, Throwable innerException) {
        super(message, innerException);
    }
}
