package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

/**
 * The exception that is thrown when a requested method or operation is not implemented.
 */
public class NotImplementedException2 extends SystemError {
    /**
     * Initializes a new instance of the NotImplementedException class with default properties.
     */
    public NotImplementedException2() {
        super("The method or operation is not implemented");
    }

    /**
     * The caller's message replaces the default text entirely.
     */
    public NotImplementedException2(String message) {
        super(message);
    }
}
