/*
 * Encodes chars into ISO-2022-KR style bytes, switching between single-byte output and
 * table-driven two-byte output with SO (14) and SI (15). The first two-byte char of a stream is
 * preceded by the ESC $ ) C designation. Shift state and the designation flag carry over between
 * calls until a flush or reset.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding2.Encoder;

class Iso2022KrEncoder extends Encoder {

    /**
     * True while single-byte output is active; it starts true.
     */
    private boolean shiftedIn = true;

    /**
     * True until the designation has been written in the current stream. Flush and reset set it
     * back to true.
     */
    private boolean needsDesignation = true;

    private CodePageTables table = CodePageTables.KOREAN;


    @Override
    public int encode(char[] chars, int index, int count, boolean flush) {
        // Saves state so that counting bytes through a scratch array of count * 3 + 8 leaves the
        // encoder unchanged; getMaxByteCount uses the same bound.
        boolean savedShiftedIn = this.shiftedIn;
        boolean savedNeedsDesignation = this.needsDesignation;
        try {
            return encodeToBytes(chars, index, count, new byte[count * 3 + 8], 0, flush);
        } finally {
            this.shiftedIn = savedShiftedIn;
            this.needsDesignation = savedNeedsDesignation;
        }
    }


    @Override
    public int encodeToBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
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
        int written = 0;
        int initialByteIndex = byteIndex;
        int endIndex = charIndex + charCount;
        for (int i = charIndex; i < endIndex; i++) {
            // Example: a single-byte char then a two-byte char, flushed, writes 1 byte, ESC $ ) C,
            // SO, two bytes and SI, nine bytes in all.
            byte[] charBytes = getCharBytes(chars[i]);
            if (charBytes.length == 2) {
                if (shiftedIn) {
                    // ESC $ ) C is written once before the first shift-out
                    if (needsDesignation) {
                        bytes[byteIndex++] = 27;
                        bytes[byteIndex++] = '$';
                        bytes[byteIndex++] = ')';
                        bytes[byteIndex++] = 'C';
                        needsDesignation = false;
                    }
                    bytes[byteIndex++] = 14;
                    shiftedIn = false;
                }
                bytes[byteIndex++] = charBytes[0];
                bytes[byteIndex++] = charBytes[1];
            } else {
                if (!shiftedIn) {
                    bytes[byteIndex++] = 15;
                    shiftedIn = true;
                }
                bytes[byteIndex++] = charBytes[0];
            }
            charCount--;
        }
        // Flush ends with SI if needed and re-arms the designation, so the next stream writes it
        // again.
        if (flush) {
            needsDesignation = true;
            if (!shiftedIn) {
                bytes[byteIndex++] = 15;
                shiftedIn = true;
            }
        }
        written = byteIndex - initialByteIndex;
        return written;
    }

    @Override
    public void reset() {
        super.reset();
        needsDesignation = true;
        shiftedIn = true;
    }

    // a zero high byte in the table marks a single-byte character
    private byte[] getCharBytes(char ch) {
        byte b1 = table.unicodeToBytes[ch * 2];
        byte b2 = table.unicodeToBytes[ch * 2 + 1];
        return b1 != 0 ? new byte[]{b1, b2} : new byte[]{b2};
    }
}
