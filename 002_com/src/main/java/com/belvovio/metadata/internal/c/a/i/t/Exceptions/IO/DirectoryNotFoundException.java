/*
 * I/O exception for a directory path that cannot be reached, with a fixed default message for the
 * no-argument constructor and pass-through message and cause otherwise.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.IO;

import com.belvovio.metadata.internal.c.a.i.y.j;

@j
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
