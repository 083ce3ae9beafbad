/*
 * Encodes chars through the shared table, which holds two bytes per char code. A nonzero first
 * byte yields a two-byte pair; otherwise only the second byte is written. The encoder keeps no
 * state of its own, so getByteCount simply encodes into a scratch array and returns the length.
 */
package com.belvovio.metadata.internal.c.a.i.internal.qj;

import com.belvovio.metadata.internal.core.platform.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.platform.system.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.platform.system.internal.text.Encoder;

class EucCnEncoder extends Encoder {

    private CodePageTable codeTable = CodePageTable.eucCnTable;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Each char yields at most two bytes, so twice the count always fits.
        byte[] bytes = new byte[count * 2 + 2];
        return getBytes(chars, index, count, bytes, 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        byte[] encoded;

        if (chars == null)
            throw new ArgumentNullException2("chars");

        if (bytes == null)
            throw new ArgumentNullException2("bytes");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentException2("charIndex");

        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentException2("charCount");

        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentException2("byteIndex");

        // The caller must size bytes for the output; the loop checks no room, and an overrun
        // throws ArrayIndexOutOfBoundsException.
        int byteStart = byteIndex;
        int charEnd = charIndex + charCount;

        while (charIndex < charEnd) {
            char c = chars[charIndex++];
            charCount--;

            encoded = encodeChar(c);

            for (byte b : encoded)
                bytes[byteIndex++] = b;
        }

        if (flush)
            reset();

        return byteIndex - byteStart;

    }

    private byte[] encodeChar(char c) {
        // The entry for char c sits at indexes 2c and 2c+1; for example, 'A' (0x41) reads indexes
        // 130 and 131.
        byte b1 = codeTable.encodeTable[c * 2];
        byte b2 = codeTable.encodeTable[c * 2 + 1];

        return b1 != 0 ? new byte[]{b1, b2} : new byte[]{b2};
    }
}
