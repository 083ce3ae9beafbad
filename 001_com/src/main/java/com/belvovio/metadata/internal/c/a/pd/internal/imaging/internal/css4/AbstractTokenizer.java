/*
 * Base for character scanners: a subclass's scanToken advances with readChar, and each character
 * read, except end of input, is appended to a growing buffer. nextToken then cuts the token text
 * out of that buffer by start and end offsets. The constructor reads the first character into
 * current, so one character is already read before the first scan. When space skipping is on, runs
 * of spaces are dropped before they reach the buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StringInputSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokenizers.PdfTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;

public abstract class AbstractTokenizer implements Disposable {
    protected static final int EOF = -1;
    protected int current;
    protected int line;
    private final String text;
    private final boolean skipSpaces;
    private StringInputSource reader;
    private char[] buffer = new char[128];
    private int bufferLength;
    private int tokenStart;
    private int tokenEnd;

    protected AbstractTokenizer(String text, boolean skipSpaces) {
        this.text = text;
        this.skipSpaces = skipSpaces;
        this.reader = new StringInputSource(this.text);
        this.current = readChar();
    }

    protected AbstractTokenizer(PdfValue token) {
        this(token.getValue(), false);
    }

    public String getText() {
        return text;
    }

    public static AbstractTokenizer of(PdfValue token) {
        return new PdfTokenizer(token);
    }

    public char[] getBuffer() {
        return buffer;
    }

    public String getTokenValue() {
        return StringHelper.fromCharRange(buffer, tokenStart, tokenEnd - tokenStart);
    }

    public int nextToken() {
        // The character in current is already the last one in the buffer, so the token starts one
        // position back; getLookahead lets a subclass leave out trailing characters it read past
        // the token.
        tokenStart = bufferLength - 1;
        scanToken();
        tokenEnd = bufferLength - getLookahead();
        return line;
    }

    @Override
    public void dispose() {
        if (reader != null) {
            reader.dispose();
            reader = null;
        }
    }

    protected int readChar() {
        current = reader.read();

        if (skipSpaces && (current == 32)) {
            do {
                current = reader.read();
            } while (current == 32);
        }

        if (current == -1) {
            return current;
        }

        // Capacity doubles when full, e.g. the 129th character grows the buffer from 128 to 256;
        // end of input is never stored.
        if (bufferLength == buffer.length) {
            buffer = Arrays.copyOf(buffer, buffer.length + buffer.length);
        }

        buffer[bufferLength++] = (char) current;
        return current;
    }

    protected abstract void scanToken();

    protected int getLookahead() {
        return 0;
    }

    protected void skipToEnd() {
        do {
            readChar();
        } while (current != -1);
    }
}
