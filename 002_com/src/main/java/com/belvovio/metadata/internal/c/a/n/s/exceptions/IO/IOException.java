/*
 * Exception for input/output failures, derived from SystemException and extended by the two
 * not-found exceptions. The no-argument form supplies a generic message.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.IO;

import com.belvovio.metadata.internal.c.a.n.s.exceptions.SystemException;

public class IOException extends SystemException {
    public IOException() {
        super("I/O error occurred.");
    }

    public IOException(String message) {
        super(message);
    }

    public IOException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
