/*
 * IOException subtype for a path that cannot be found. The no-argument form uses a fixed default
 * message, and the other forms take the caller's text and, optionally, a cause.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.IO;

public class DirectoryNotFoundException extends IOException {
    private static final String DEFAULT_MESSAGE = "Attempted to access a path that is not on the disk.";

    public DirectoryNotFoundException() {
        super(DEFAULT_MESSAGE);
    }

    public DirectoryNotFoundException(String message) {
        super(message);
    }

    public DirectoryNotFoundException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
