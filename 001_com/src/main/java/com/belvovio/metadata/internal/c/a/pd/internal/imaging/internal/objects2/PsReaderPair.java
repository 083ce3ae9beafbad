/*
 * Pairs a CharReader with a TokenReader as one PsObject; both are required non-null and fixed once
 * constructed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reading.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokens.TokenReader;

public class PsReaderPair extends PsObject {
    private final CharReader charReader;
    private final TokenReader tokenReader;

    /**
     * The character reader is checked first, so when both are null the exception names charReader.
     */
    public PsReaderPair(CharReader charReader, TokenReader tokenReader) {
        if (charReader == null) {
            throw new ArgumentNullException("charReader");
        }

        if (tokenReader == null) {
            throw new ArgumentNullException("tokenReader");
        }

        this.charReader = charReader;
        this.tokenReader = tokenReader;
    }

    public final CharReader getCharReader() {
        return charReader;
    }

    public final TokenReader getTokenReader() {
        return tokenReader;
    }
}
