/*
 * Signals a missing file, optionally recording its name and a cause. getMessage falls back to a
 * text built from fileName when no message was stored. toString calls getMessage and then lays out
 * the file name, the cause and the stack frames.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

/**
 * <para>The exception that is thrown when an attempt to access a file that does not exist on disk fails.</para>
 **/
@ApiAttribute
public class FileNotFoundException extends IOException {
    /**
     * Name of the file that is not found.
     **/
    private String fileName;

    /**
     * Initializes a new instance of the {@link FileNotFoundException} class.
     **/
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
        return fileName;
    }

    @Override
    public String getMessage() {
        // The fallback applies only when the stored message is null, as with new
        // FileNotFoundException(null, "a.txt"). The three pieces are joined and fileName fills
        // {0}, giving "Could not load file or assembly 'a.txt' or one of its dependencies…". The
        // no-argument constructor stores its own text, so it never reaches this branch.
        if (super.getMessage() == null && fileName != null) {
            return StringHelper.formatWith(CultureInfo.getCurrent(), StringHelper.concatAll("Could not load file or assembly '{0}' or one of", " its dependencies. The system cannot find the", " file specified."), fileName);
        }
        return super.getMessage();
    }

    @Override
    public String toString() {
        TextBuilder z = new TextBuilder("com.aspose.tmp.ms.System.IO.FileNotFoundException");
        z.appendFormat(": {0}", this.getMessage());
        // The file name goes on a new line and is skipped when it is empty as well as when it is
        // null.
        if (fileName != null && fileName.length() > 0) {
            z.append(NewLines.lineSeparator);
            z.appendFormat("File name: '{0}'", fileName);
        }

        if (this.getCause() != null) {
            // Only the cause's message is appended, after " ---> ", on the same line as the
            // previous text.
            z.appendFormat(" ---> {0}", getCause().getMessage());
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
