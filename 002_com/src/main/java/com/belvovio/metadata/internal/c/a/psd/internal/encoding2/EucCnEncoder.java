/*
 * Encodes chars to bytes with the EUC_CN code table, looking up each char's two-byte entry in
 * charToByteTable and writing one or two bytes for it. It keeps no state of its own, so flush only
 * calls the base reset.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoder;

class EucCnEncoder extends CodePageEncoder {

    private CodeTable codeTable = CodeTable.EUC_CN;

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        // Each char produces at most two bytes, so charCount * 2 + 2 is enough scratch; only the
        // returned count is used by the caller.
        byte[] bytes = new byte[charCount * 2 + 2];
        return getBytes(chars, charIndex, charCount, bytes, 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if ((charIndex < 0) || (charIndex > chars.length))
            throw new ArgumentException("charIndex");
        if ((charCount < 0) || (charCount > (chars.length - charIndex)))
            throw new ArgumentException("charCount");
        if ((byteIndex < 0) || (byteIndex > bytes.length))
            throw new ArgumentException("byteIndex");

        int start = byteIndex;

        int end = charIndex + charCount;

        // The output array is not checked for room; writing past its end throws
        // ArrayIndexOutOfBoundsException, so callers size it with getMaxByteCount.
        while (charIndex < end) {
            byte[] b;
            b = encodeChar(chars[charIndex++]);
            for (byte aB : b)
                bytes[byteIndex++] = aB;

            charCount--;
        }

        if (flush) {
            reset();
        }

        return byteIndex - start;
    }

    // the table holds two bytes per char; a zero first byte means a single-byte code
    private byte[] encodeChar(char c) {
        // Char c owns table slots c*2 and c*2+1; for c = 0x4E00 these are 0x9C00 and 0x9C01.
        byte b2 = codeTable.charToByteTable[c * 2];
        byte b1 = codeTable.charToByteTable[c * 2 + 1];
        // A stored pair {0x00, 0x41} yields the single byte 0x41, while {0xB0, 0xA1} yields 0xB0
        // then 0xA1.
        return b2 != 0 ? new byte[]{b2, b1} : (new byte[]{b1});

    }
}
