package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

/**
 * The exception that is thrown when a security error is detected.
 */
public class SecurityException extends SystemError {
    /**
     * Initializes a new instance of the SecurityException class with default properties.
     */
    public SecurityException() {
        // Has a fixed default text and a message overload.
        super("Security error.");
    }

    public SecurityException(String message) {
        super(message);
    }
}
