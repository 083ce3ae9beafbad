/*
 * Turns bytes into chars one byte at a time. A possible first byte of a pair is held in leadByte
 * and hasLeadByte until its partner arrives, even across separate getChars calls. Bytes 161 to 254
 * and byte 142 start a pair, whose char comes from the shared code page table; other bytes go
 * through decodeSingleByte. With flush, a leftover lead byte becomes char 12539 and reset clears
 * the state. getCharCount counts by decoding into scratch space and leaves that state as it was.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentOutOfRangeException;

class EucJpDecoder extends Decoder {
    private CodePageTables decodeTable = CodePageTables.codePage51932;
    byte leadByte;
    /**
     * True while leadByte waits for its second byte; leadByte is read only then.
     */
    boolean hasLeadByte = false;

    EucJpDecoder() {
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
        // Counting runs a full decode into a scratch buffer of count + 1 chars, the extra one for a
        // lead byte flushed from an earlier call; the pending lead byte is saved and restored.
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
                } else if (!(((b & 255) > 160 && (b & 255) < 255) || (b & 255) == 142)) {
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
                        chars[charIndex] = 12539;
                        charIndex++;
                    }
                    // reset runs only on flush, so a call without flush may end with a lead byte
                    // still pending for the next call.
                    reset();
                }
                // Counts only chars written by this call; a byte held as lead adds nothing until
                // its pair completes.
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
        // Reached only for bytes 0 to 160 (except 142) and 255: 0 to 128 keep their value, 160 and
        // 255 get fixed chars, and 129 to 159 end at the last return.
        if ((b & 255) <= 128) {
            return (char) (b & 255);
        }
        if ((b & 255) == 160) {
            return (char) 63728;
        }
        if ((b & 255) == 255) {
            return (char) 63731;
        }
        return (char) 12539;
    }

    private char decodeDoubleByte(byte lead, byte trail) {
        // Masking with 255 undoes Java's sign extension, so a byte such as 0xA4 (-92) cannot give
        // a negative index; lead 0xA4 and trail 0xA2 give index 0xA4A2, that is 42146.
        return (char) this.decodeTable.bytesToChar[((lead & 255) << 8) | (trail & 255)];
    }
}
