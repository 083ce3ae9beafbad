/*
 * Signals an invalid thread state, with a default message or a caller's own message, through
 * SystemError.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class ThreadStateException extends SystemError {
    public ThreadStateException() {
        super("Thread State Error");
    }

    public ThreadStateException(String message) {
        super(message);
    }
}
