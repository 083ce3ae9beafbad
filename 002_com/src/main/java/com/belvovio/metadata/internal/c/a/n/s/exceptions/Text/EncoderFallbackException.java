/*
 * Final ArgumentException subtype for characters that could not be encoded. It records either one
 * unknown char or a high/low surrogate pair, together with an index. isUnknownSurrogate tells the
 * two cases apart.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Text;

import com.belvovio.metadata.internal.c.a.n.s.exceptions.ArgumentException;

public final class EncoderFallbackException extends ArgumentException {
    private char charUnknown;
    private char charUnknownHigh;
    private char charUnknownLow;
    /**
     * -1 means no index was given. Any char field a constructor does not set stays zero.
     */
    private int index = -1;

    public EncoderFallbackException() {
        super("Value does not fall within the expected range.");
    }

    public EncoderFallbackException(String message) {
        super(message);
    }

    public EncoderFallbackException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public EncoderFallbackException(String message, char charUnknown, int index) {
        super(message);
        this.charUnknown = charUnknown;
        this.index = index;
    }

    public EncoderFallbackException(String message, char charUnknownHigh, char charUnknownLow, int index) {
        super(message);
        this.charUnknownHigh = charUnknownHigh;
        this.charUnknownLow = charUnknownLow;
        this.index = index;
    }

    public char getCharUnknown() {
        return this.charUnknown;
    }

    public char getCharUnknownHigh() {
        return this.charUnknownHigh;
    }

    public char getCharUnknownLow() {
        return this.charUnknownLow;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * True only when a nonzero high char was stored by the four-argument constructor. For example,
     * after new EncoderFallbackException("m", 'x', 3), charUnknownHigh is zero and this returns
     * false. A zero high char passed to the four-argument form also gives false.
     */
    public boolean isUnknownSurrogate() {
        return this.charUnknownHigh != 0;
    }
}
