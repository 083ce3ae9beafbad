/*
 * Signals an operation that is invalid for the object's current state; the error has a default
 * message, an optional message and an optional cause.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class InvalidOperationException2 extends SystemError {
    public InvalidOperationException2() {
        super("Operation is not valid due to the current state of the object.");
    }

    public InvalidOperationException2(String s) {
        super(s);
    }

    public InvalidOperationException2(String message, Throwable cause) {
        super(message, cause);
    }
}
