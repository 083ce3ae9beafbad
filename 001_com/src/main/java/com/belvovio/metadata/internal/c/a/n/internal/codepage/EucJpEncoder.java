/*
 * Converts chars to bytes with the code page table's charToBytes, which holds two entries per
 * char. The encoder keeps no state between calls, so flush only triggers reset. getByteCount gets
 * its answer by encoding into a throwaway array.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.encoding2.Encoder;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentOutOfRangeException;

class EucJpEncoder extends Encoder {
    private CodePageTables table = CodePageTables.codePage51932;

    EucJpEncoder() {
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush) {
        // Each char yields at most two bytes, so 2 * charCount + 2 always fits; for 3 chars the
        // scratch array has 8 bytes.
        return getBytes(chars, charIndex, charCount, new byte[(charCount * 2) + 2], 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        int startIndex = byteIndex;
        int endIndex = charIndex + charCount;
        // endIndex is fixed before the loop, so changing charCount inside does not change how many
        // chars are encoded.
        for (int current = charIndex; current < endIndex; current++) {
            int remaining = charCount - 1;
            byte[] encoded = encodeChar(chars[current]);
            for (byte b : encoded) {
                // bytes is not checked for room; the caller must allow up to two bytes per char
                // after byteIndex.
                bytes[byteIndex] = b;
                byteIndex++;
            }
            charCount = remaining;
        }
        if (flush) {
            reset();
        }
        return byteIndex - startIndex;
    }

    private byte[] encodeChar(char c) {
        byte leadByte = this.table.charToBytes[c * 2];
        byte trailByte = this.table.charToBytes[(c * 2) + 1];
        // A zero first entry marks a one-byte mapping: for 'A' (65) entries 130 and 131 are read,
        // and if entry 130 is zero only entry 131 is written.
        if (leadByte != 0) {
            return new byte[]{leadByte, trailByte};
        }
        return new byte[]{trailByte};
    }
}
