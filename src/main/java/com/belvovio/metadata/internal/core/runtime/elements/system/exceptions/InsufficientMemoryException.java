package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

/**
 * This is an Error, so catch (Exception) does not catch it.
 */
public class InsufficientMemoryException extends java.lang.OutOfMemoryError {
    /**
     * Initializes a new instance of the InsufficientMemoryException class with a default description.
     */
    public InsufficientMemoryException() {
        super("There was not enough memory to continue the execution of the program");
    }

    public InsufficientMemoryException(String message) {
        super(message);
    }

    public InsufficientMemoryException(String message, Throwable cause) {
        // The cause is attached with initCause after construction.
        super(message);
        this.initCause(cause);
    }
}
