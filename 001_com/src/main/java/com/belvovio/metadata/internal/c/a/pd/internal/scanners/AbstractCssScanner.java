/*
 * Reads the source string one character at a time into a growing buffer and lets a subclass sort
 * each token by switching on the current character. nextToken marks where the token starts and
 * calls the subclass's scanToken. It then cuts the end back by getPushback, so getText returns
 * only the token's own characters. The constructor reads the first character, so each token starts
 * at a character that is already buffered.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.scanners;

import com.belvovio.metadata.internal.c.a.pd.internal.text.TextSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StringReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class AbstractCssScanner implements Disposable {
    /**
     * Marks end of input in currentChar; advance never stores it in the buffer.
     */
    protected static final int EOF = -1;
    protected int tokenType;
    protected int currentChar;
    /**
     * Every character advance reads goes here, except EOF and skipped spaces. Nothing is ever
     * removed, so token offsets stay valid for the whole scan.
     */
    private char[] buffer;
    private int bufferLength;
    private int tokenStart;
    private int tokenEnd;
    private boolean skipWhitespace;
    private StringReader reader;
    private String source;

    protected AbstractCssScanner(String source, boolean skipWhitespace) {
        this.buffer = new char[128];
        this.source = source;
        this.skipWhitespace = skipWhitespace;
        this.reader = new StringReader(getSource());
        this.currentChar = advance();
    }

    protected AbstractCssScanner(TextSource source) {
        this(source.getText(), false);
    }

    /**
     * Always returns a CssNumberScanner that reads the source text with space skipping off.
     */
    public static AbstractCssScanner create(TextSource source) {
        return new CssNumberScanner(source);
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Returns the live array, which advance replaces with a larger one when it grows.
     */
    public char[] getBuffer() {
        return this.buffer;
    }

    protected int advance() {
        this.currentChar = this.reader.read();

        // Only the space character (32) is skipped, and skipped spaces never enter the buffer.
        if (skipWhitespace) {
            if (this.currentChar == 32) {
                do {
                    this.currentChar = this.reader.read();
                } while (this.currentChar == 32);
            }
        }

        if (this.currentChar == EOF) {
            return this.currentChar;
        }

        // Doubles the capacity when the buffer is full, e.g. from 128 to 256 when the 129th
        // character arrives.
        if (this.bufferLength == this.buffer.length) {
            char[] newBuffer = new char[this.buffer.length + this.buffer.length];
            System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
            this.buffer = newBuffer;
        }

        this.buffer[this.bufferLength++] = (char) this.currentChar;
        return this.currentChar;
    }

    public String getText() {
        return StringHelper.fromChars(this.buffer, this.tokenStart, this.tokenEnd - this.tokenStart);
    }

    public int nextToken() {
        // The current character, read by the previous call, is already the last buffered
        // character, so the token starts one slot back.
        this.tokenStart = this.bufferLength - 1;
        scanToken();
        // Subtracting the pushback drops trailing buffered characters the subclass does not want
        // in the text, such as a unit suffix.
        this.tokenEnd = this.bufferLength - getPushback();
        return this.tokenType;
    }

    protected abstract void scanToken();

    protected int getPushback() {
        return 0;
    }

    /**
     * Reads and buffers all remaining input up to EOF.
     */
    protected void skipRemaining() {
        do {
            advance();
        } while (this.currentChar != EOF);
    }

    @Override
    public void dispose() {
        // Nulling the reader makes a repeated dispose call do nothing.
        if (this.reader != null) {
            this.reader.dispose();
            this.reader = null;
        }
    }

}
