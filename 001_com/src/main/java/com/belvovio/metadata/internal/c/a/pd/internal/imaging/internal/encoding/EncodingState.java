/*
 * Mutable cursor for one write call: encoders read chars from charIndex up to the exclusive
 * charEnd and append through writeByte, which advances byteIndex.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

public class EncodingState {
    public char[] chars;
    public byte[] bytes;
    public int charIndex;
    public int charEnd;
    public int byteIndex;
    public boolean flush;

    public EncodingState(char[] chars, int charIndex, int charCount,
                         byte[] bytes, int byteIndex, boolean flush) {
        this.chars = chars;
        this.bytes = bytes;
        this.charIndex = charIndex;
        this.charEnd = charIndex + charCount;
        this.byteIndex = byteIndex;
        this.flush = flush;
    }

    public void writeByte(byte b) {
        // Overflow throws ArgumentException; bytes written before it stay in the array.
        if (byteIndex >= bytes.length)
            throw new ArgumentException("Insufficient Space", "bytes");
        bytes[byteIndex++] = b;
    }
}
