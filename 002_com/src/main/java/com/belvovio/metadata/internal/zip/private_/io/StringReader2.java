package com.belvovio.metadata.internal.zip.private_.io;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.zip.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;

/**
 * Implements a TextReader that reads from a string.
 */
public class StringReader2 extends TextReader {
    private String source;
    private int position;
    private final int length;

    /**
     * Initializes a new instance of the StringReader class that reads from the specified string.
     * @param s The string that the current StringReader object will read from.
     */
    public StringReader2(String s) {
        if (s == null)
            throw new ArgumentNullException("s");

        source = s;
        position = 0;
        length = s.length();
    }

    /**
     * Closes the StringReader. Equivalent to Dispose.
     */
    @Override
    public void close() {
        releaseResources(true);
    }

    @Override
    protected void releaseResources(boolean disposing) {
        // A null source is the closed marker every read method checks.
        source = null;
        super.releaseResources(disposing);
    }

    /**
     * Gets the next character in the string being read, without advancing the reader's state.
     */
    @Override
    public int peek() {
        if (source == null)
            throwClosed();

        if (position >= length)
            return -1;

        return source.charAt(position);
    }

    /**
     * Gets the next character in the string being read.
     */
    @Override
    public int read() {
        if (source == null)
            throwClosed();

        if (position >= length)
            return -1;

        // Returns the char widened to int, 0 to 65535; -1 is reserved for end of input.
        return source.charAt(position++);
    }

    @Override
    public int readBlock(char[] buffer, int index, int count) {
        if (source == null)
            throwClosed();

        if (buffer == null)
            throw new ArgumentNullException("buffer");

        // Checked before index/count signs, so a negative index with a large count can report
        // ArgumentException.
        if ((buffer.length-index) < count)
            throw new ArgumentException();

        if ((index < 0) || (count < 0))
            throw new ArgumentOutOfRangeException();

        int n;
        // Written as position > length - count so that position + count cannot overflow; the copy
        // is clamped to the remaining characters, e.g. length 10, position 8, count 5 gives 2.
        if (position > length - count) {
            n = length - position;
        } else {
            n = count;
        }
        StringHelper.copyTo(source, position, buffer, index, n);
        position += n;

        return n;
    }

    /**
     * Reads all characters from the current position to the end of the string.
     */
    @Override
    public String readToEnd() {
        if (source == null)
            throwClosed();
        // Returns an empty string at the end and leaves the reader positioned at the end.
        String s = StringHelper.substring(source, position, length-position);
        position = length;
        return s;
    }

    static void throwClosed() {
        throw new ObjectDisposedException("StringReader", "Cannot read from a closed StringReader");
    }
}
