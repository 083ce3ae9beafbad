/*
 * Decodes bytes to chars with the code page 50227 table, keeping a pending first byte of a pair in
 * leadByte and hasLeadByte between calls. Bytes 129 to 254 open a pair, looked up in the table
 * from both bytes; 0 to 128 and 255 decode alone. On flush a leftover lead byte becomes '?' and
 * reset clears the state. getCharCount decodes into scratch space and leaves that state unchanged.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentOutOfRangeException;

class Iso2022JpDecoder extends Decoder {
    private CodePageTables decodeTable = CodePageTables.codePage50227;
    byte leadByte;
    /**
     * Set after a lead byte; the next byte, in this call or a later one, completes the pair.
     */
    boolean hasLeadByte = false;

    Iso2022JpDecoder() {
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        // Counting runs a full decode into a scratch buffer; the pending lead byte is saved and
        // restored so that counting leaves it as it was.
        boolean savedHasLeadByte = this.hasLeadByte;
        byte savedLeadByte = this.leadByte;
        try {
            return getChars(bytes, index, count, new char[count + 1], 0, flush);
        } finally {
            this.hasLeadByte = savedHasLeadByte;
            this.leadByte = savedLeadByte;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        int startIndex = charIndex;
        while (true) {
            int remaining = byteCount - 1;
            if (byteCount > 0) {
                byte b = bytes[byteIndex];
                byteIndex++;
                if (this.hasLeadByte) {
                    chars[charIndex] = decodeDoubleByte(this.leadByte, b);
                    charIndex++;
                    this.hasLeadByte = false;
                } else if ((b & 255) <= 128 || (b & 255) >= 255) {
                    chars[charIndex] = decodeSingleByte(b);
                    charIndex++;
                } else {
                    this.hasLeadByte = true;
                    this.leadByte = b;
                }
                byteCount = remaining;
            } else {
                if (flush) {
                    if (this.hasLeadByte) {
                        chars[charIndex] = '?';
                        charIndex++;
                    }
                    // Without flush no reset happens, so a lead byte at the end waits for the next
                    // call.
                    reset();
                }
                // Counts only the chars written by this call.
                return charIndex - startIndex;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.hasLeadByte = false;
    }

    private char decodeSingleByte(byte b) {
        // Values below 128 pass through unchanged; 128 and 255 get fixed chars.
        if ((b & 255) < 128) {
            return (char) (b & 255);
        }
        if ((b & 255) == 128) {
            return (char) 8364;
        }
        if ((b & 255) == 255) {
            return '\uf8f5';
        }
        return '?';
    }

    private char decodeDoubleByte(byte lead, byte trail) {
        // Lead goes in the high 8 bits and trail in the low: lead 0x81 and trail 0x40 give 0x8140,
        // that is 33088. Masking stops negative bytes from giving negative indexes.
        return (char) this.decodeTable.bytesToChar[((lead & 255) << 8) | (trail & 255)];
    }
}
