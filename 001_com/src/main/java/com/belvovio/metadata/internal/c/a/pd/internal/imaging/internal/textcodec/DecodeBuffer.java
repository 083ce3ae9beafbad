package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

/**
 * Mutable cursor state for one decode call; byteLimit is exclusive and is bytePos plus byteLength.
 */
public class DecodeBuffer {
    public byte[] bytes;
    public char[] chars;
    public int bytePos;
    public int byteLimit;
    public int charPos;
    public boolean flush;

    public DecodeBuffer(byte[] bytes, int bytePos, int byteLength, char[] chars, int charPos, boolean flush) {
        this.bytes = bytes;
        this.chars = chars;
        this.bytePos = bytePos;
        this.byteLimit = bytePos + byteLength;
        this.charPos = charPos;
        this.flush = flush;
    }

    /**
     * Measured against byteLimit, not the array length, so this is false past the end of the
     * requested range.
     */
    public boolean hasRemaining() { return bytePos < byteLimit; }

    /**
     * Also checks against byteLimit rather than bytes.length.
     */
    public boolean hasAtLeast(int n) { return bytePos <= byteLimit - n; }

    /**
     * Unlike appendChar, this reports full output as ArgumentException instead of an index error.
     */
    public void putChar(char value) {
        if (charPos >= chars.length) {
            throw new ArgumentException("Insufficient Space", "chars");
        }
        chars[charPos++] = value;
    }
}
