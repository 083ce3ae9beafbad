/*
 * IOException subtype that can carry the name of the file that was not found. getMessage and
 * toString both use that name. getMessage falls back to text built around the name when no message
 * was passed up. toString lists the name, the cause's message and each stack frame after the type
 * and message.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.IO;

import com.belvovio.metadata.internal.c.a.n.i.aG.B;
import com.belvovio.metadata.internal.c.a.n.i.al.I;
import com.belvovio.metadata.internal.c.a.n.i.al.au;
import com.belvovio.metadata.internal.c.a.n.i.as.b;

public class FileNotFoundException extends IOException {
    /**
     * Null unless one of the two constructors taking fileName is used, so getMessage and toString
     * check it before use.
     */
    private String fileName;

    public FileNotFoundException() {
        super("Unable to find the specified file.");
    }

    public FileNotFoundException(String message) {
        super(message);
    }

    public FileNotFoundException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public FileNotFoundException(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    public FileNotFoundException(String message, String fileName, Throwable innerException) {
        super(message, innerException);
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getMessage() {
        // The fallback applies only when the message passed up was null and fileName is set, for
        // example new FileNotFoundException(null, "a.dll"). Any non-null message, even an empty
        // one, is returned unchanged.
        if (super.getMessage() == null && this.fileName != null) {
            return au.a(b.g(), au.a(new String[]{"Could not load file or assembly '{0}' or one of", " its dependencies. The system cannot find the", " file specified."}), new Object[]{this.fileName});
        }
        return super.getMessage();
    }

    public String toString() {
        B sb = new B("com.belvovio.metadata.internal.c.a.n.s.exceptions.IO.FileNotFoundException");
        sb.a(": {0}", new Object[]{getMessage()});
        // An empty name counts as missing, so no "File name" line is added.
        if (this.fileName != null && this.fileName.length() > 0) {
            sb.a(I.a);
            sb.a("File name: '{0}'", new Object[]{this.fileName});
        }
        // Only the cause's message is appended, not its type or its stack trace.
        if (getCause() != null) {
            sb.a(" ---> {0}", new Object[]{getCause().getMessage()});
        }
        if (getStackTrace() != null) {
            // Each frame gets its own line, preceded by I.a, the same value appended before the
            // file-name line.
            for (StackTraceElement stackTraceElement : getStackTrace()) {
                sb.a(I.a);
                sb.a(stackTraceElement.toString());
            }
        }
        return sb.toString();
    }
}
