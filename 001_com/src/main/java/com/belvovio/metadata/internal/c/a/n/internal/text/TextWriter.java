/*
 * Base text writer that turns each typed value into text and sends it down one path. The value
 * writers call writeString, which converts to a char array for writeChars; that checks bounds and
 * calls writeChar for each character. Base writeChar discards its input, so nothing is output
 * unless a subclass overrides writeChar or a method above it. Each ...Line method writes the value
 * and then the newline chars, which default to Environment.NEW_LINE.
 */
package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.compat.port.net.internal.arrays2.Environment;
import com.belvovio.metadata.internal.arrays2.FormatProvider;
import com.belvovio.metadata.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.compat.port.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.port.net.system.exceptions.ArgumentOutOfRangeException;

import java.math.BigDecimal;

public abstract class TextWriter implements Disposable {
    public static TextWriter nullWriter = new NullTextWriter();
    /**
     * Held as chars so writeNewLine can pass it straight to writeChars.
     */
    protected char[] newLine = StringUtils.toCharArray(Environment.NEW_LINE);
    FormatProvider formatProvider;

    protected TextWriter() {
    }

    protected TextWriter(FormatProvider formatProvider) {
        this.formatProvider = formatProvider;
    }

    public abstract Encoding getEncoding();

    public FormatProvider getFormatProvider() {
        return this.formatProvider;
    }

    public String getNewLine() {
        return StringUtils.fromChars(this.newLine);
    }

    public void setNewLine(String value) {
        // A null value resets to the platform default rather than storing null.
        if (value == null) {
            value = Environment.NEW_LINE;
        }
        this.newLine = StringUtils.toCharArray(value);
    }

    public void close() {
        close(true);
    }

    protected void close(boolean disposing) {
        if (disposing) {
            GcHelper.suppressFinalize(this);
        }
    }

    @Override
    public void dispose() {
        close(true);
        GcHelper.suppressFinalize(this);
    }

    public void flush() {
    }

    /**
     * Returns writer unchanged when it is already a SyncTextWriter, so wrapping twice adds no
     * second lock. Otherwise suppressFlush is false, so closing the wrapper closes the wrapped
     * writer.
     */
    public static TextWriter wrapSynchronized(TextWriter writer) {
        return wrapSynchronized(writer, false);
    }

    static TextWriter wrapSynchronized(TextWriter writer, boolean suppressFlush) {
        if (writer == null) {
            throw new ArgumentNullException("writer is null");
        }
        if (writer instanceof SyncTextWriter) {
            return writer;
        }
        return new SyncTextWriter(writer, suppressFlush);
    }

    public void writeBoolean(boolean value) {
        writeString(Boolean.toString(value));
    }

    public void writeChar(char value) {
    }

    /**
     * A null array writes nothing here, while the three-argument overload throws for null.
     */
    public void writeChars(char[] buffer) {
        if (buffer == null) {
            return;
        }
        writeChars(buffer, 0, buffer.length);
    }

    public void writeDecimal(BigDecimal decimal) {
        writeString(decimal.toString());
    }

    public void writeDouble(double value) {
        writeString(Double.toString(value));
    }

    public void writeInt(int value) {
        writeString(Integer.toString(value));
    }

    public void writeLong(long value) {
        writeString(Long.toString(value));
    }

    /**
     * A null object writes nothing, just as writeString does for a null string.
     */
    public void writeObject(Object value) {
        if (value != null) {
            writeString(value.toString());
        }
    }

    public void writeFloat(float value) {
        writeString(Float.toString(value));
    }

    public void writeString(String value) {
        if (value != null) {
            writeChars(StringUtils.toCharArray(value));
        }
    }

    public void writeFormat(String format, Object arg0) {
        // arg0 is placed in an array explicitly, so an array argument counts as one format
        // argument rather than as the whole argument list.
        writeString(StringUtils.format(format, new Object[]{arg0}));
    }

    public void writeFormat(String format, Object... arg) {
        writeString(StringUtils.format(format, arg));
    }

    public void writeChars(char[] buffer, int index, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        // index may equal buffer.length only when count is 0. The count test is written as index >
        // buffer.length - count so it cannot overflow; for example, length 5, index 3, count 3
        // fails since 3 > 2.
        if (index < 0 || index > buffer.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || index > buffer.length - count) {
            throw new ArgumentOutOfRangeException("count");
        }
        while (count > 0) {
            writeChar(buffer[index]);
            count--;
            index++;
        }
    }

    public void writeFormat(String format, Object arg0, Object arg1) {
        writeString(StringUtils.format(format, new Object[]{arg0, arg1}));
    }

    public void writeFormat(String format, Object arg0, Object arg1, Object arg2) {
        writeString(StringUtils.format(format, new Object[]{arg0, arg1, arg2}));
    }

    public void writeNewLine() {
        writeChars(this.newLine);
    }

    public void writeBooleanLine(boolean value) {
        writeBoolean(value);
        writeNewLine();
    }

    public void writeCharLine(char value) {
        writeChar(value);
        writeNewLine();
    }

    public void writeCharsLine(char[] buffer) {
        writeChars(buffer);
        writeNewLine();
    }

    public void writeDecimalLine(BigDecimal decimal) {
        writeDecimal(decimal);
        writeNewLine();
    }

    public void writeDoubleLine(double value) {
        writeDouble(value);
        writeNewLine();
    }

    public void writeIntLine(int value) {
        writeInt(value);
        writeNewLine();
    }

    public void writeLongLine(long value) {
        writeLong(value);
        writeNewLine();
    }

    public void writeObjectLine(Object value) {
        writeObject(value);
        writeNewLine();
    }

    public void writeFloatLine(float value) {
        writeFloat(value);
        writeNewLine();
    }

    public void writeStringLine(String value) {
        writeString(value);
        writeNewLine();
    }

    public void writeFormatLine(String format, Object arg0) {
        writeFormat(format, arg0);
        writeNewLine();
    }

    public void writeFormatLine(String format, Object arg0, Object arg1) {
        writeFormat(format, arg0, arg1);
        writeNewLine();
    }

    public void writeFormatLine(String format, Object arg0, Object arg1, Object arg2) {
        writeFormat(format, arg0, arg1, arg2);
        writeNewLine();
    }

    public void writeFormatLine(String format, Object... arg) {
        writeFormat(format, arg);
        writeNewLine();
    }

    public void writeCharsLine(char[] buffer, int index, int count) {
        writeChars(buffer, index, count);
        writeNewLine();
    }

    /**
     * Overrides writeString, writeChar and the range writeChars so each write path ends in
     * nothing, the range overload skipping even its argument checks. getEncoding reports
     * Encoding.getDefault().
     */
    static final class NullTextWriter extends TextWriter {

        @Override
        public Encoding getEncoding() {
            return Encoding.getDefault();
        }

        @Override
        public void writeString(String value) {
        }

        @Override
        public void writeChar(char value) {
        }

        @Override
        public void writeChars(char[] buffer, int index, int count) {
        }
    }
}
