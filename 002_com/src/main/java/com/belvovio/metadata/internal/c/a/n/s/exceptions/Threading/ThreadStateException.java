/*
 * SystemException subtype for a thread-state error. It has a fixed default message, and the
 * message-plus-cause form takes this package's Exception type as the cause.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Threading;

import com.belvovio.metadata.internal.c.a.n.s.exceptions.SystemException;

public class ThreadStateException extends SystemException {
    public ThreadStateException() {
        super("Thread State Error");
    }

    public ThreadStateException(String message) {
        super(message);
    }

    public ThreadStateException(String message, com.belvovio.metadata.internal.c.a.n.s.exceptions.Exception innerException) {
        super(message, innerException);
    }
}
