package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The exception that is thrown when a null reference is passed to a method that does not accept it
 * as a valid argument (System.ArgumentNullException).
 */
public class ArgumentNullException extends ArgumentException {
    public ArgumentNullException(String paramName) {
        super("Value cannot be null.", paramName);
    }

    public ArgumentNullException(String paramName, String message) {
        super(message, paramName);
    }

    public ArgumentNullException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
