/*
 * Turns chars into bytes by looking each one up in the charToByteData of CodePageTable.Cp51936,
 * one or two bytes per char, with nothing kept between calls. getByteCount measures by encoding
 * into a scratch array, and flush only triggers reset.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.encoding.Encoder;

class EucKrEncoder extends Encoder {
    private CodePageTable table = CodePageTable.Cp51936;

    /**
     * At most two bytes per char, so charCount * 2 + 2 fits the output; 4 chars get a 10-byte
     * scratch array.
     */
    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush) {
        byte[] bytes = new byte[charCount * 2 + 2];
        return getBytes(chars, charIndex, charCount, bytes, 0, flush);
    }

    /**
     * Writes from byteIndex in char order and returns the number of bytes written; the caller must
     * leave room for two bytes per char.
     */
    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        int outputLength = charCount;
        int startIndex = byteIndex;
        for (int index = charIndex; index < charIndex + outputLength; index++) {
            for (byte b : encodeChar(chars[index]))
                bytes[byteIndex++] = b;
            charCount--;
        }
        if (flush)
            reset();
        return byteIndex - startIndex;
    }

    // The table holds two bytes per char; a zero lead byte means a single-byte code
    private byte[] encodeChar(char c) {
        // Char c owns entries 2c and 2c+1; 'A' (0x41) reads entries 130 and 131.
        byte leadByte = table.charToByteData[c * 2];
        byte trailByte = table.charToByteData[c * 2 + 1];
        return leadByte != 0 ? new byte[]{leadByte, trailByte} : new byte[]{trailByte};
    }
}
