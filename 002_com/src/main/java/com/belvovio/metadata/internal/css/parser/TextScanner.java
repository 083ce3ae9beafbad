/*
 * Base for scanners that split a string into tokens. readChar reads one character at a time into
 * current and appends it to a growing buffer. nextToken marks which buffered characters a
 * subclass's scanToken consumes, so getText can return them. The constructor reads directly from
 * the string it stores as sourceName, so sourceName is the scanned text itself.
 */
package com.belvovio.metadata.internal.css.parser;

import com.belvovio.metadata.internal.core.api.shared.internal.io.StringReader;
import com.belvovio.metadata.internal.core.api.shared.internal.scanning.TokenTextScanner;
import com.belvovio.metadata.internal.core.api.shared.internal.tokens.TokenRef;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;

/// <summary>
/// Represents the base class for syntax specific lexical analyzers.
/// </summary>
public abstract class TextScanner implements Disposable {
    private String sourceName;
    private boolean skipSpaces;
    private StringReader reader;
    private char[] buffer = new char[128];
    private int bufferLength;
    protected int current;
    protected int tokenType;
    private int tokenStart;
    private int tokenEnd;

    protected TextScanner(String sourceName, boolean skipSpaces) {
        this.sourceName = sourceName;
        this.skipSpaces = skipSpaces;
        reader = new StringReader(getSourceName());
        // Primes current with the first character, which also becomes buffer[0]; nextToken relies
        // on current already being the last buffered character.
        current = readChar();
    }

    protected TextScanner(TokenRef refToken) {
        this(refToken.getText(), false);
    }

    /**
     * Gets the name of the source.
     */
    public final String getSourceName() {
        return sourceName;
    }

    public static TextScanner create(TokenRef refToken) {
        return new TokenTextScanner(refToken);
    }

    protected final int readChar() {
        current = reader.read();
        // With skipSpaces on, runs of ' ' are skipped and never buffered, so token text leaves
        // them out; tabs and other whitespace are kept.
        if (skipSpaces && current == ' ') {
            do {
                current = reader.read();
            } while (current == ' ');
        }
        // End of input (-1) is returned but never stored in the buffer.
        if (current == -1) return current;
        // The buffer doubles when full, from 128 to 256 and so on, keeping earlier token text at
        // the same indices.
        if (bufferLength == buffer.length) {
            char[] tmp = new char[buffer.length + buffer.length];
            System.arraycopy(buffer, 0, tmp, 0, buffer.length);
            buffer = tmp;
        }
        buffer[bufferLength++] = (char) current;
        return current;
    }

    /**
     * Returns the text of the current token.
     */
    public final String getText() {
        return StringHelper.newStringFromChars(buffer, tokenStart, tokenEnd - tokenStart);
    }

    /**
     * Reads the next token and returns the token type.
     */
    public final int nextToken() {
        // The token starts at the character already in current, which is the last one buffered.
        tokenStart = bufferLength - 1;
        scanToken();
        // Subclasses that read past the token's end report that count through getLookahead, so
        // those characters are left out of getText.
        tokenEnd = bufferLength - getLookahead();
        return tokenType;
    }

    protected abstract void scanToken();

    protected int getLookahead() {
        return 0;
    }

    protected final void skipToEnd() {
        do {
            readChar();
        } while (current != -1);
    }

    @Override
    public final void dispose() {
        if (reader != null) {
            reader.dispose();
            reader = null;
        }
    }
}
