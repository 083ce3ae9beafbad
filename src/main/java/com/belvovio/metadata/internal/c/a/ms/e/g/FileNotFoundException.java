package com.belvovio.metadata.internal.c.a.ms.e.g;

/**
 * The exception that is thrown when an attempt to access a file that does not exist on disk fails
 * (System.IO.FileNotFoundException).
 */
public class FileNotFoundException extends SystemIOException {
    private final String fileName;

    public FileNotFoundException(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
