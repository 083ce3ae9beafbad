/*
 * Holds the moving cursors of one encode call, shared between AbstractEncoder's loop and the
 * subclass steps that read chars and write bytes. charEnd is exclusive, and writeByte checks for
 * room before storing, so byteIndex never passes the array end.
 */
package com.belvovio.metadata.internal.encoders.ms.core.System.Text.unicode.encode;

import com.belvovio.metadata.internal.encoders.dotnet.ms.System.ArgumentException;

public class EncodeContext {
    public char[] chars;
    public byte[] bytes;
    public int charIndex;
    public int charEnd;
    public int byteIndex;
    public boolean flushing;


    public EncodeContext(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flushing) {
        this.chars = chars;
        this.bytes = bytes;
        this.charIndex = charIndex;
        this.charEnd = charIndex + charCount;
        this.byteIndex = byteIndex;
        this.flushing = flushing;
    }

    public void writeByte(byte x) {
        if (byteIndex >= bytes.length)
            throw new ArgumentException("Insufficient Space", "bytes");

        bytes[byteIndex++] = x;
    }
}
