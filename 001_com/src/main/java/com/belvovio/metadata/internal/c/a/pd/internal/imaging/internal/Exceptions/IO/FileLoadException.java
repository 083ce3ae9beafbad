/*
 * Signals a file that exists but could not be loaded, optionally keeping the file name and a
 * cause. fileName stays null unless a constructor receives it. toString renders a summary line
 * followed by the stack frames.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

/**
 * <para>The exception that is thrown when a file is found but cannot be loaded.</para>
 **/
@ApiAttribute
public class FileLoadException extends IOException {
    /**
     * Name of the file that caused this exception.
     **/
    private String fileName;

    /**
     * Initializes a new instance of the {@link FileLoadException} class.
     **/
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
        return fileName;
    }

    /**
     * The output is the fixed type name, then ": " and the message, then " : name" whenever
     * fileName is non-null (an empty name still adds the separator). Next comes " ----> " with the
     * cause's message, then each stack frame on its own line. Only the cause's message is shown,
     * not its type or its frames.
     */
    @Override
    public String toString() {
        TextBuilder z = new TextBuilder("com.aspose.tmp.ms.System.IO.FileLoadException");
        z.appendFormat(": {0}", this.getMessage());
        if (fileName != null) {
            z.appendFormat(" : {0}", fileName);
        }

        if (this.getCause() != null) {
            z.appendFormat(" ----> {0}", getCause().getMessage());
        }

        if (this.getStackTrace() != null) {
            for (StackTraceElement element : this.getStackTrace()) {
                z.append(NewLines.lineSeparator);
                z.append(element.toString());
            }
        }

        return z.toString();
    }
}
