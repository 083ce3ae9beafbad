package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

/**
 * The exception that is thrown when the format of an argument is invalid.
 */
public class FormatException2 extends SystemError {
    /**
     * Initializes a new instance of the FormatException class with a specified error message.
     *
     * @param message
     *          The message that describes the error.
     */
    public FormatException2(String message) {
        // There is no parameterless constructor, so a message is always required.
        super(message);
    }
}
