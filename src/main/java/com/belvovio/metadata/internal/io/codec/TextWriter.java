/*
 * Base for character sinks in which a subclass must supply only writeChar. The array, string and
 * line methods all reach it through writeChars, which subclasses may override to write in bulk.
 * close delegates to the overridable dispose(true), and NULL_WRITER discards every write.
 */
package com.belvovio.metadata.internal.io.codec;

/**
 * The java equivalent of the .NET TextWriter
 */
public abstract class TextWriter {

    public static final TextWriter NULL_WRITER = new NullTextWriter();

    private static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * The characters that this text writer writes as a line terminator.
     */
    protected static char[] newLine = LINE_SEPARATOR.toCharArray();

    protected TextWriter() {
    }

    public void close() throws Exception {
        dispose(true);
    }

    protected void dispose(boolean disposing) throws Exception {
    }

    public void flush() throws Exception {
    }

    /**
     * newLine is static, so this changes the line terminator for every TextWriter, not just this
     * one; null restores the system line separator.
     */
    public void setNewLine(String value) {
        if (value == null)
            value = LINE_SEPARATOR;
        newLine = value.toCharArray();
    }

    public abstract void writeChar(char x) throws Exception;

    public void writeChars(char[] x) throws Exception {
        // A null array is ignored here, whereas the three-argument form throws.
        if (x != null) writeChars(x, 0, x.length);
    }

    public void writeChars(char[] x, int offset, int count) throws Exception {
        if (x == null)
            throw new NullPointerException("buffer");
        if (offset < 0)
            throw new IndexOutOfBoundsException("index");
        if (count < 0)
            throw new IndexOutOfBoundsException("count");
        // Rejects a range that runs past the end: with length 5, offset 3 and count 3 it fails,
        // since only 2 characters remain.
        if (x.length - offset < count)
            throw new IllegalArgumentException("(buffer.length - index) should be less than count");
        for (int i = 0; i < count; i++) {
            writeChar(x[offset + i]);
        }
    }

    public void writeString(String s) throws Exception {
        // Copies the string into a new array, which is written one char at a time unless a
        // subclass overrides writeChars.
        if (s != null) writeChars(s.toCharArray());
    }

    public void writeNewLine() throws Exception {
        writeChars(newLine);
    }

    private static final class NullTextWriter extends TextWriter {
        NullTextWriter() {
        }

        @Override
        public void writeChar(char x) {
        }

        @Override
        public void writeChars(char[] x, int offset, int count) {
        }

        @Override
        public void writeString(String s) {
        }

        @Override
        public void writeNewLine() {
        }

    }
}
