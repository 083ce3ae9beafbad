/*
 * Final ArgumentException subtype for bytes that could not be decoded, optionally recording those
 * bytes and their index.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Text;

import com.belvovio.metadata.internal.c.a.n.s.exceptions.ArgumentException;

public final class DecoderFallbackException extends ArgumentException {
    private byte[] bytesUnknown;
    /**
     * -1 means no position was given. Only the three-argument constructor sets index and
     * bytesUnknown, so bytesUnknown stays null in every other form.
     */
    private int index = -1;

    public DecoderFallbackException() {
        // Delegates through this(...), so the message handling lives only in the single-string
        // constructor.
        this("Value does not fall within the expected range.");
    }

    public DecoderFallbackException(String message) {
        super(message);
    }

    public DecoderFallbackException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public DecoderFallbackException(String message, byte[] bytesUnknown, int index) {
        super(message);
        this.bytesUnknown = bytesUnknown;
        this.index = index;
    }

    public byte[] getBytesUnknown() {
        return this.bytesUnknown;
    }

    public int getIndex() {
        return this.index;
    }
}
