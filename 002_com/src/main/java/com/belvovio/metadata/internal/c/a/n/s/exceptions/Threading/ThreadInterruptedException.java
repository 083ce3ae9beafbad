/*
 * SystemException subtype for an interrupted thread. It has a fixed default message, and the
 * two-argument form types the cause as this package's Exception rather than Throwable.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Threading;

import com.belvovio.metadata.internal.c.a.n.s.exceptions.SystemException;

public class ThreadInterruptedException extends SystemException {
    public ThreadInterruptedException() {
        super("Thread interrupted");
    }

    public ThreadInterruptedException(String message) {
        super(message);
    }

    public ThreadInterruptedException(String message, com.belvovio.metadata.internal.c.a.n.s.exceptions.Exception innerException) {
        super(message, innerException);
    }
}
