package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

/**
 * The default constructor passes no message to NonFatalException.
 */
public class ExternalException2 extends NonFatalException {

    /**
     * Initializes a new instance of the ExternalException class with default properties.
     */
    public ExternalException2() {
    }

    public ExternalException2(String message) {
        super(message);
    }
}
