/*
 * I/O exception for a file that could not be loaded, optionally recording the file name, which
 * stays null unless a constructor receives it. toString assembles a multi-line report from the
 * message, file name, cause and stack.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.IO;

import com.belvovio.metadata.internal.c.a.i.t.lp.ac;
import com.belvovio.metadata.internal.c.a.i.t.me.z;
import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class FileLoadException extends IOException {
    private String fileName;

    public FileLoadException() {
        super("Could not load the specified file.");
    }

    public FileLoadException(String message) {
        super(message);
    }

    public FileLoadException(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    public FileLoadException(String message, Throwable inner) {
        super(message, inner);
    }

    public FileLoadException(String message, String fileName, Throwable inner) {
        super(message, inner);
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Starts with a fixed type-name prefix, then adds ": message", " : fileName" only when a name
     * was given, " ----> " plus the cause's message, and each stack frame appended after ac.a.
     */
    public String toString() {
        z builder = new z("com.aspose.tmp.ms.System.IO.FileLoadException");
        builder.a(": {0}", new Object[]{this.getMessage()});

        if (fileName != null)
            builder.a(" : {0}", new Object[]{fileName});

        if (this.getCause() != null)
            builder.a(" ----> {0}", new Object[]{this.getCause().getMessage()});

        if (this.getStackTrace() != null) {
            for (StackTraceElement element : this.getStackTrace()) {
                builder.a(ac.a);
                builder.a(element.toString());
            }
        }

        return builder.toString();
    }
}
