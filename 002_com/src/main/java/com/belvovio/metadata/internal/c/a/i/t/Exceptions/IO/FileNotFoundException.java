/*
 * I/O exception for a missing file that may record the file name. getMessage supplies a
 * load-failure text naming the file when no message was stored, and toString reuses getMessage so
 * that text also appears in the report.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.IO;

import com.belvovio.metadata.internal.c.a.i.t.lD.i;
import com.belvovio.metadata.internal.c.a.i.t.lp.aV;
import com.belvovio.metadata.internal.c.a.i.t.lp.ac;
import com.belvovio.metadata.internal.c.a.i.t.me.z;
import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class FileNotFoundException extends IOException {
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
        // The fallback applies only when the inherited message is null and fileName is set; the
        // no-argument constructor passes a non-null default text.
        if (super.getMessage() == null && fileName != null) {
            return aV.a(i.h(),
                    aV.a(new String[]{
                            "Could not load file or assembly '{0}' or one of",
                            " its dependencies. The system cannot find the",
                            " file specified."}), new Object[]{this.fileName});
        }

        return super.getMessage();
    }

    public String toString() {
        // After a fixed type-name prefix and ": " plus getMessage(), each stack frame is appended
        // after ac.a.
        z builder = new z("com.aspose.tmp.ms.System.IO.FileNotFoundException");
        builder.a(": {0}", new Object[]{this.getMessage()});
        // Unlike FileLoadException, the name goes on its own line and is skipped when empty, and
        // the cause follows " ---> ".
        if (fileName != null && fileName.length() > 0) {
            builder.a(ac.a);
            builder.a("File name: '{0}'", new Object[]{fileName});
        }

        if (this.getCause() != null)
            builder.a(" ---> {0}", new Object[]{this.getCause().getMessage()});

        if (this.getStackTrace() != null) {
            for (StackTraceElement element : this.getStackTrace()) {
                builder.a(ac.a);
                builder.a(element.toString());
            }
        }
        return builder.toString();
    }
}
