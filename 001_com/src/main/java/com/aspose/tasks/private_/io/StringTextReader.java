/*
 * Reads chars and lines from an in-memory string, using position as the cursor. Each read first
 * checks that text is still set, because release clears it to mark the reader closed. At the end
 * of the text, peek and read return -1 and readLine returns null. readLine splits on \n, \r or
 * \r\n and passes a final unterminated line to readToEnd.
 */
package com.aspose.tasks.private_.io;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.ObjectDisposedException;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.StringFormatter;

@ApiMarker
public class StringTextReader extends Canvas2 {
    private String text;
    private int position;
    /**
     * Fixed at construction, so it stays valid after release clears text.
     */
    private final int length;
    /**
     * Created by the first readLine and then shared by every instance.
     */
    static char[] LINE_BREAKS;

    public StringTextReader(final String text) {
        if (text == null) {
            throw new ArgumentNullException3("s");
        }
        this.text = text;
        this.position = 0;
        this.length = text.length();
    }

    @Override
    public void close() {
        this.release(true);
    }

    @Override
    protected void release(final boolean flag) {
        this.text = null;
        super.release(flag);
    }

    @Override
    public int peek() {
        if (this.text == null) {
            throwClosed();
        }
        // Returns the current char without moving position. read returns the same value and then
        // advances by one.
        if (this.position >= this.length) {
            return -1;
        }
        return this.text.charAt(this.position);
    }

    @Override
    public int read() {
        if (this.text == null) {
            throwClosed();
        }
        if (this.position >= this.length) {
            return -1;
        }
        return this.text.charAt(this.position++);
    }

    @Override
    public int readBlock(final char[] array, final int index, final int count) {
        if (this.text == null) {
            throwClosed();
        }
        if (array == null) {
            throw new ArgumentNullException3("buffer");
        }
        if (array.length - index < count) {
            throw new ArgumentException();
        }
        if (index < 0 || count < 0) {
            throw new ArgumentException2();
        }
        // The copy is clipped to what remains, so the result can be smaller than count and is 0 at
        // the end. For example, with 10 chars, position 8 and count 5, only 2 chars are copied.
        final int count2 = (this.position > this.length - count) ? (this.length - this.position) : count;
        StringFormatter.copyChars(this.text, this.position, array, index, count2);
        this.position += count2;
        return count2;
    }

    @Override
    public String readLine() {
        if (this.text == null) {
            throwClosed();
        }
        if (this.position >= this.text.length()) {
            return null;
        }
        if (StringTextReader.LINE_BREAKS == null) {
            StringTextReader.LINE_BREAKS = new char[] { '\n', '\r' };
        }
        final int lbrPos = StringFormatter.indexOfAnyFrom(this.text, StringTextReader.LINE_BREAKS, this.position);
        if (lbrPos == -1) {
            return this.readToEnd();
        }
        // A \r followed directly by \n counts as one break, so both chars are skipped. A lone \r
        // or \n skips just one. For example, "a\r\nb" yields "a" and then "b".
        final boolean hasCRLF = this.text.charAt(lbrPos) == '\r' && lbrPos + 1 < this.text.length() && this.text.charAt(lbrPos + 1) == '\n';
        final String line = StringFormatter.substring(this.text, this.position, lbrPos - this.position);
        this.position = lbrPos + (hasCRLF ? 2 : 1);
        return line;
    }

    @Override
    public String readToEnd() {
        if (this.text == null) {
            throwClosed();
        }
        // At the end of the text this returns an empty string, not null, and leaves the cursor at
        // length.
        final String endStr = StringFormatter.substring(this.text, this.position, this.length - this.position);
        this.position = this.length;
        return endStr;
    }

    /**
     * Always throws, so the read methods need no return after calling it.
     */
    static void throwClosed() {
        throw new ObjectDisposedException("StringReader", "Cannot read from a closed StringReader");
    }

}
