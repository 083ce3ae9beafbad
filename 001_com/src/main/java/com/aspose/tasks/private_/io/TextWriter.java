/*
 * Base for character writers in which most output methods end in writeChar. Strings become char
 * arrays, formatted calls go through StringFormatter.format, and writeLine appends the newLine
 * chars after the content. A subclass must supply getEncoding and needs to override writeChar to
 * produce output; it may also override the array or string methods. nullWriter discards
 * everything, and synchronizedWriter returns a wrapper that serialises calls.
 */
package com.aspose.tasks.private_.io;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.EmfMetafile;
import com.aspose.tasks.private_.convert.Environment;
import com.aspose.tasks.private_.convert.GcHelper;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.ms.System.Text.Encoding;

@ApiMarker
public abstract class TextWriter implements Copyable
{
    /**
     * Starts as Environment.newLine and is replaced by setNewLine. A null argument restores the
     * platform value.
     */
    protected char[] newLine;
    EmfMetafile provider;
    public static TextWriter nullWriter;

    protected TextWriter() {
        this.newLine = StringFormatter.toCharArray(Environment.newLine);
    }

    public abstract Encoding getEncoding();

    public void setNewLine(String value) {
        if (value == null) {
            value = Environment.newLine;
        }
        this.newLine = StringFormatter.toCharArray(value);
    }

    public void close() {
        this.release(true);
    }

    /**
     * Suppresses finalization only when flag is true. Subclasses override this to release their
     * own resources.
     */
    protected void release(final boolean flag) {
        if (flag) {
            GcHelper.suppressFinalize(this);
        }
    }

    @Override
    public void dispose() {
        this.release(true);
        GcHelper.suppressFinalize(this);
    }

    public void flush() {
    }

    public static TextWriter synchronizedWriter(final TextWriter writer) {
        return wrap(writer, false);
    }

    /**
     * Null throws. A writer that is already a SynchronizedTextWriter is returned as is, keeping
     * its own leaveOpen setting.
     */
    static TextWriter wrap(final TextWriter writer, final boolean leaveOpen) {
        if (writer == null) {
            throw new ArgumentNullException3("writer is null");
        }
        if (writer instanceof SynchronizedTextWriter) {
            return writer;
        }
        return new SynchronizedTextWriter(writer, leaveOpen);
    }

    /**
     * Does nothing by default. writeChars feeds into this method, so a subclass that overrides
     * nothing writes nothing.
     */
    public void writeChar(final char c) {
    }

    /**
     * A null array is ignored here, while the three-argument overload throws for null.
     */
    public void writeChars(final char[] array) {
        if (array == null) {
            return;
        }
        this.writeChars(array, 0, array.length);
    }

    public void write(final Object o) {
        // A null object writes nothing, not the text "null".
        if (o != null) {
            this.writeString(o.toString());
        }
    }

    public void writeString(final String s) {
        if (s != null) {
            this.writeChars(StringFormatter.toCharArray(s));
        }
    }

    public void writeFormat(final String s, final Object o) {
        this.writeString(StringFormatter.format(s, new Object[] { o }));
    }

    public void writeFormat(final String s, final Object... args) {
        this.writeString(StringFormatter.format(s, args));
    }

    public void writeChars(final char[] array, final int index, final int n) {
        if (array == null) {
            throw new ArgumentNullException3("buffer");
        }
        // index may equal array.length only when n is 0. Testing index > length − n avoids
        // overflow in index + n; for example, length 5, index 3 and n 3 fail because 3 > 2.
        if (index < 0 || index > array.length) {
            throw new ArgumentException2("index");
        }
        if (n < 0 || index > array.length - n) {
            throw new ArgumentException2("count");
        }
        // Writes n chars starting at index, one writeChar call each.
        for (int i = n, j = index; i > 0; --i, ++j) {
            this.writeChar(array[j]);
        }
    }

    public void writeFormat(final String s, final Object o, final Object o2) {
        this.writeString(StringFormatter.format(s, new Object[] { o, o2 }));
    }

    public void writeLine() {
        this.writeChars(this.newLine);
    }

    public void writeLine(final Object o) {
        this.write(o);
        this.writeLine();
    }

    public void writeLine(final String s) {
        this.writeString(s);
        this.writeLine();
    }

    public void writeLine(final String s, final Object o) {
        this.writeFormat(s, o);
        this.writeLine();
    }

    public void writeLine(final String s, final Object... args) {
        this.writeFormat(s, args);
        this.writeLine();
    }

    public void writeLine(final String s, final Object o, final Object o2) {
        this.writeFormat(s, o, o2);
        this.writeLine();
    }

    static {
        TextWriter.nullWriter = new NullTextWriter();
    }

    /**
     * Every path that could reach output ends in one of these empty overrides, so all text sent
     * here is dropped. getEncoding still returns Encoding.getDefault().
     */
    static final class NullTextWriter extends TextWriter
    {
        @Override
        public Encoding getEncoding() {
            return Encoding.getDefault();
        }

        @Override
        public void writeString(final String s) {
        }

        @Override
        public void writeChar(final char c) {
        }

        @Override
        public void writeChars(final char[] array, final int n, final int n2) {
        }
    }
}
