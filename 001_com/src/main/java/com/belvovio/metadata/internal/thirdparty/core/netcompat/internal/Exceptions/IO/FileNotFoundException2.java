/*
 * Extends IOException2 with an optional file name that feeds both the message and the string form.
 * getMessage falls back to a load-failure text naming the file only when no message was given.
 * toString builds a multi-line report from the type label, message, file name, cause message and
 * stack frames.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.IO;

import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.strings.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.format.FormatProvider;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.text.TextBuilder;
import com.belvovio.metadata.internal.thirdparty.core.netcompat.system.SerializableAttribute;

@SerializableAttribute
public class FileNotFoundException2 extends IOException2 {
    private String fileName;

    public FileNotFoundException2() {
        super("Unable to find the specified file.");
    }

    public FileNotFoundException2(String message) {
        super(message);
    }

    public FileNotFoundException2(String message, Throwable exception) {
        super(message, exception);
    }

    public FileNotFoundException2(String message, String fileName) {
        this(message);
        this.fileName = fileName;
    }

    public FileNotFoundException2(String message, String fileName, Throwable exception) {
        this(message, exception);
        this.fileName = fileName;
    }

    @Override
    public String getMessage() {
        // For example, new FileNotFoundException2(null, "a.dll") returns "Could not load file or
        // assembly 'a.dll' or one of its dependencies. The system cannot find the file specified."
        if (super.getMessage() == null && this.fileName != null) {
            return com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.strings.StringConcat.format(FormatProvider.getCurrent(),
                    com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.strings.StringConcat.concat(new String[]
                    {"Could not load file or assembly '{0}' or one of",
                    " its dependencies. The system cannot find the",
                    " file specified."}), new Object[]{this.fileName});
        }
        return super.getMessage();
    }

    @Override
    public String toString() {
        // The header is a fixed type label, not this class's runtime name, so subclasses print the
        // same label.
        TextBuilder sb = new TextBuilder("com.aspose.tmp.ms.System.IO.FileNotFoundException");
        sb.appendFormat(": {0}", new Object[]{getMessage()});
        // An empty file name is treated like null and adds no line.
        if (this.fileName != null && this.fileName.length() > 0) {
            sb.appendLine(Rectangle2.newLine);
            sb.appendFormat("File name: '{0}'", new Object[]{this.fileName});
        }
        // Only the cause's message is appended, not its type or its stack.
        if (getCause() != null)
            sb.appendFormat(" ---> {0}", new Object[]{getCause().getMessage()});
        if (getStackTrace() != null)
            for (StackTraceElement s : getStackTrace()) {
                sb.appendLine(Rectangle2.newLine);
                sb.appendLine(s.toString());
            }
        return sb.toString();
    }
}
