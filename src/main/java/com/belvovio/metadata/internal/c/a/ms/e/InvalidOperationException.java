package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The exception that is thrown when a method call is invalid for the object's current state
 * (System.InvalidOperationException).
 */
public class InvalidOperationException extends I {
    public InvalidOperationException() {
        super("Operation is not valid due to the current state of the object.");
    }

    public InvalidOperationException(String message) {
        super(message);
    }
}
