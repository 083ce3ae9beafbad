package com.belvovio.metadata.internal.ms.System.IO;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.SystemException2;

/**
 * Denotes an error during an I/O operation.
 */
public class ImageIOException extends SystemException2 {
    /**
     * Initializes a new instance of the ImageIOException class.
     */
    public ImageIOException() {
        // This is the default message when no detail is supplied.
        super("I/O error occurred.");
    }

    /**
     * Initializes a new instance of the ImageIOException class
     * with its message string set to message.
     */
    public ImageIOException(String message) {
        // LocalFileStream throws this when CREATE_NEW targets a file that already exists.
        super(message);
    }

    /**
     * Initializes a new instance of the ImageIOException class
     * with its message string set to message.
     */
    public ImageIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
