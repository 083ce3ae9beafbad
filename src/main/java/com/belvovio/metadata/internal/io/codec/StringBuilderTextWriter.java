/*
 * Accumulates written text in a StringBuilder and returns it through toString. A builder passed to
 * the constructor is appended to directly, so the caller sees the text as it is written.
 */
package com.belvovio.metadata.internal.io.codec;

/**
 * The <see cref="TextWriter"/> subclass that forwards all 
 * operations to an underlying <see cref="StringBuilder"/> object.
 */
public class StringBuilderTextWriter extends TextWriter {

    private StringBuilder buffer;

    public StringBuilderTextWriter() {
        this.buffer = new StringBuilder();
    }

    public StringBuilderTextWriter(StringBuilder buffer) {
        this.buffer = buffer;
    }

    @Override
    public void writeChar(char x) {
        buffer.append(x);
    }

    @Override
    public void writeChars(char[] x, int offset, int count) throws Exception {
        // Skips TextWriter's range checks; an out-of-range offset or count is reported by
        // StringBuilder.append instead.
        buffer.append(x, offset, count);
    }

    @Override
    public void writeString(String s) {
        if (s != null)
            buffer.append(s);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
