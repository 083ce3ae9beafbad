package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

/**
 * FormatException subtype whose constructors pass the message and cause straight through. The
 * no-argument form relies on FormatException's own no-argument constructor.
 */
public class UriFormatException extends FormatException {
    public UriFormatException() {
    }

    public UriFormatException(String message) {
        super(message);
    }

    public UriFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
