/*
 * I/O exception for an unavailable drive; the no-argument constructor uses a fixed message, and
 * the others forward message and cause to IOException.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.IO;

import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class DriveNotFoundException extends IOException {
    public DriveNotFoundException() {
        super("Attempted to access a drive that is not available.");
    }

    public DriveNotFoundException(String message) {
        super(message);
    }

    public DriveNotFoundException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
