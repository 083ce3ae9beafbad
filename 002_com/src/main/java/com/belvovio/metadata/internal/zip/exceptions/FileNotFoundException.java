/*
 * An exception that carries an optional file name alongside its message. getMessage falls back to
 * a formatted not-found text naming the file only when the stored message is null. That happens
 * only if a constructor is given a null message. toString builds a multi-line report from that
 * message, the file name, the cause's message and the stack trace.
 */
package com.belvovio.metadata.internal.zip.exceptions;

import com.belvovio.metadata.internal.zip.private_.array.Environment;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.zip.private_.globalization.CultureInfo2;
import com.belvovio.metadata.internal.zip.private_.ms.System.Text.MessageBuilder;

public class FileNotFoundException extends InvalidOperationException {
    /**
     * Set only by the two- and three-argument constructors. When it is null, both the fallback
     * message and the "File name" line are left out.
     */
    private String fileName;

    public FileNotFoundException() {
        super("Unable to find the specified file.");
    }

    public FileNotFoundException(String message) {
        super(message);
    }

    public FileNotFoundException(String message, String fileName) {
        super(message);
        this.fileName = fileName;
    }

    public FileNotFoundException(String message, String fileName, Throwable throwable) {
        super(message, throwable);
        this.fileName = fileName;
    }

    @Override
    public String getMessage() {
        // The fallback names the file only if one was stored. With a null message and no file
        // name, the method returns null.
        if (super.getMessage() == null) {
            if (this.fileName != null)
                return StringHelper.format(CultureInfo2.getCurrentCulture(), StringHelper.concat(new String[]{
                        "Could not load file or assembly '{0}' or one of",
                        " its dependencies. The system cannot find the",
                        " file specified."}), new Object[]{this.fileName});
        }

        return super.getMessage();
    }

    @Override
    public String toString() {
        // The report starts with a fixed type name, then ": " and the message produced by
        // getMessage.
        MessageBuilder sb = new MessageBuilder("com.belvovio.metadata.internal.c.a.z.exceptions.FileNotFoundException");

        sb.appendFormat(": {0}", this.getMessage());
        // An empty file name is treated like a missing one, so no "File name" line is added.
        if (this.fileName != null && this.fileName.length() > 0) {
            sb.append(Environment.NEW_LINE);
            sb.appendFormat("File name: '{0}'", this.fileName);
        }

        // Only the cause's message is appended, not the cause's own stack trace.
        if (this.getCause() != null)
            sb.appendFormat(" ---> {0}", this.getCause().getMessage());

        // Each stack frame goes on its own line after the header lines.
        if (this.getStackTrace() != null)
            for (StackTraceElement ste : this.getStackTrace()) {
                sb.append(Environment.NEW_LINE);
                sb.append(ste.toString());
            }

        return sb.toString();

    }


}
