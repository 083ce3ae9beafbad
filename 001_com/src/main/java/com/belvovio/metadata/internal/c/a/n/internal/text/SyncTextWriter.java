/*
 * Wraps another TextWriter and forwards each call while holding this wrapper's monitor, so calls
 * through the same wrapper from different threads run one at a time. Each forwarded call is one
 * locked step. A ...Line method therefore holds the lock across both the value and the newline,
 * because the wrapped writer writes both inside that single call. Methods not overridden here,
 * such as writeDouble, run the base TextWriter code. That code calls the overridden writeString,
 * so it still reaches the wrapped writer under the lock.
 */
package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.arrays2.FormatProvider;
import com.belvovio.metadata.internal.encoding2.Encoding;

import java.math.BigDecimal;

final class SyncTextWriter extends TextWriter {

    /**
     * The lock is this wrapper, not this writer, so code writing to this writer directly is not
     * serialized with calls made through the wrapper.
     */
    private TextWriter writer;
    /**
     * When true, close returns at once and the wrapped writer stays open.
     */
    private boolean suppressFlush;

    public SyncTextWriter(TextWriter writer) {
        this(writer, false);
    }

    /**
     * Built by TextWriter.wrapSynchronized, which rejects a null writer and returns an existing
     * SyncTextWriter instead of wrapping it again.
     */
    public SyncTextWriter(TextWriter writer, boolean suppressFlush) {
        this.writer = writer;
        this.suppressFlush = suppressFlush;
    }

    @Override
    public void close() {
        if (suppressFlush) {
            return;
        }
        synchronized (this) {
            writer.close();
        }
    }

    @Override
    public void flush() {
        synchronized (this) {
            writer.flush();
        }
    }

    @Override
    public void writeBoolean(boolean value) {
        synchronized (this) {
            writer.writeBoolean(value);
        }
    }

    @Override
    public void writeChar(char value) {
        synchronized (this) {
            writer.writeChar(value);
        }
    }

    @Override
    public void writeChars(char[] buffer) {
        synchronized (this) {
            writer.writeChars(buffer);
        }
    }

    @Override
    public void writeDecimal(BigDecimal decimal) {
        synchronized (this) {
            writer.writeDecimal(decimal);
        }
    }

    @Override
    public void writeInt(int value) {
        synchronized (this) {
            writer.writeInt(value);
        }
    }

    @Override
    public void writeLong(long value) {
        synchronized (this) {
            writer.writeLong(value);
        }
    }

    @Override
    public void writeObject(Object value) {
        synchronized (this) {
            writer.writeObject(value);
        }
    }

    @Override
    public void writeFloat(float value) {
        synchronized (this) {
            writer.writeFloat(value);
        }
    }

    @Override
    public void writeString(String value) {
        synchronized (this) {
            writer.writeString(value);
        }
    }

    @Override
    public void writeFormat(String format, Object arg0) {
        synchronized (this) {
            writer.writeFormat(format, arg0);
        }
    }

    @Override
    public void writeFormat(String format, Object... args) {
        synchronized (this) {
            // The args array is handed on as the varargs array itself, so the wrapped writer sees
            // the same argument list.
            writer.writeFormat(format, args);
        }
    }

    @Override
    public void writeChars(char[] buffer, int index, int count) {
        synchronized (this) {
            writer.writeChars(buffer, index, count);
        }
    }

    @Override
    public void writeFormat(String format, Object arg0, Object arg1) {
        synchronized (this) {
            writer.writeFormat(format, arg0, arg1);
        }
    }

    @Override
    public void writeFormat(String format, Object arg0, Object arg1, Object arg2) {
        synchronized (this) {
            writer.writeFormat(format, arg0, arg1, arg2);
        }
    }

    @Override
    public void writeNewLine() {
        synchronized (this) {
            writer.writeNewLine();
        }
    }

    @Override
    public void writeBooleanLine(boolean value) {
        synchronized (this) {
            writer.writeBooleanLine(value);
        }
    }

    @Override
    public void writeCharLine(char value) {
        synchronized (this) {
            writer.writeCharLine(value);
        }
    }

    @Override
    public void writeCharsLine(char[] buffer) {
        synchronized (this) {
            writer.writeCharsLine(buffer);
        }
    }

    @Override
    public void writeDecimalLine(BigDecimal decimal) {
        synchronized (this) {
            writer.writeDecimalLine(decimal);
        }
    }

    @Override
    public void writeDoubleLine(double value) {
        synchronized (this) {
            writer.writeDoubleLine(value);
        }
    }

    @Override
    public void writeIntLine(int value) {
        synchronized (this) {
            writer.writeIntLine(value);
        }
    }

    @Override
    public void writeObjectLine(Object value) {
        synchronized (this) {
            writer.writeObjectLine(value);
        }
    }

    @Override
    public void writeFloatLine(float value) {
        synchronized (this) {
            writer.writeFloatLine(value);
        }
    }

    @Override
    public void writeStringLine(String value) {
        synchronized (this) {
            writer.writeStringLine(value);
        }
    }

    @Override
    public void writeLongLine(long value) {
        synchronized (this) {
            writer.writeLongLine(value);
        }
    }

    @Override
    public void writeFormatLine(String format, Object arg0) {
        synchronized (this) {
            writer.writeFormatLine(format, arg0);
        }
    }

    @Override
    public void writeFormatLine(String format, Object... arg) {
        synchronized (this) {
            writer.writeFormatLine(format, arg);
        }
    }

    @Override
    public void writeCharsLine(char[] buffer, int index, int count) {
        synchronized (this) {
            writer.writeCharsLine(buffer, index, count);
        }
    }

    @Override
    public void writeFormatLine(String format, Object arg0, Object arg1) {
        synchronized (this) {
            writer.writeFormatLine(format, arg0, arg1);
        }
    }

    @Override
    public void writeFormatLine(String format, Object arg0, Object arg1, Object arg2) {
        synchronized (this) {
            writer.writeFormatLine(format, arg0, arg1, arg2);
        }
    }

    @Override
    public Encoding getEncoding() {
        // Property reads take the lock too, so they do not interleave with a write in progress on
        // another thread through this wrapper.
        synchronized (this) {
            return writer.getEncoding();
        }
    }

    @Override
    public FormatProvider getFormatProvider() {
        synchronized (this) {
            return writer.getFormatProvider();
        }
    }

    @Override
    public String getNewLine() {
        synchronized (this) {
            return writer.getNewLine();
        }
    }

    @Override
    public void setNewLine(String value) {
        // Changes the wrapped writer's newline, which its ...Line methods then write.
        synchronized (this) {
            writer.setNewLine(value);
        }
    }
}
