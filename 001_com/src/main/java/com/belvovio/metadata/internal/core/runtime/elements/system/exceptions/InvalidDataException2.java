/*
 * Signals invalid data found while decoding, using a default message or a caller's own message,
 * via SystemError.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class InvalidDataException2 extends SystemError {
    public InvalidDataException2() {
        super("Found invalid data while decoding");
    }

    public InvalidDataException2(String message) {
        super(message);
    }
}
