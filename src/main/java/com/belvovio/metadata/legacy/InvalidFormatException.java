package com.belvovio.metadata.legacy;

/**
 * Represents the exception that is thrown when an invalid file format is encountered.
 */
@Deprecated
public final class InvalidFormatException extends BelvoVioMetadataException {

    /**
     * Initializes a new instance of the InvalidFormatException class.
     */
    public InvalidFormatException() {
        // This default message is used when no message is given.
        super("Invalid file format");
    }

    /**
     * Initializes a new instance of the InvalidFormatException class with a specified error message.
     *
     * @param message The message that describes the error.
     */
    public InvalidFormatException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the InvalidFormatException class with a specified error message
     * and a reference to the inner exception that is the cause of this exception.
     *
     * @param message The message that describes the error.
     * @param e       A reference to the inner exception that is the cause of this exception.
     */
    public InvalidFormatException(String message, RuntimeException e) {
        super(message, e);
    }
}
