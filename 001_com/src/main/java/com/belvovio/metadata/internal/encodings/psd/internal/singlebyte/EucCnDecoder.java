/*
 * Decodes a mixed single- and double-byte text encoding into chars, keeping a split two-byte
 * sequence across calls. getChars walks the input and holds a lead byte in pendingLeadByte and
 * hasLeadByte until its trail byte arrives. It then looks the pair up in the shared table; other
 * bytes go through a small fixed single-byte mapping. getCharCount runs the same decode into a
 * scratch array and puts the pending state back afterwards. A flushing call or reset drops any
 * held lead byte.
 */
package com.belvovio.metadata.internal.encodings.psd.internal.singlebyte;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;

class EucCnDecoder extends com.belvovio.metadata.internal.external.imaging.psd.internal.text.Decoder {
    private CodePageTable table = CodePageTable.eucCn;

    /**
     * Lead byte carried over from an earlier byte or call; it is read only while hasLeadByte is
     * true, so reset need not clear it.
     */
    byte pendingLeadByte;

    /**
     * True from a lead byte until its trail byte is consumed, possibly in a later getChars call.
     */
    boolean hasLeadByte = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if ((index < 0) || (index > bytes.length)) {
            throw new ArgumentException("index");
        }
        if ((count < 0) || (count > (bytes.length - index))) {
            throw new ArgumentException("count");
        }
        // This is a real decode into a scratch array; the lead byte state is saved and restored
        // so that counting leaves it as it was.
        boolean savedHasLeadByte = hasLeadByte;
        byte savedPendingLeadByte = pendingLeadByte;
        try {
            // The scratch array holds count + 1 chars because a lead byte left pending by an
            // earlier call is flushed as '?' even when count is 0.
            return getChars(bytes, index, count, new char[count + 1], 0, flush);
        } finally {
            hasLeadByte = savedHasLeadByte;
            pendingLeadByte = savedPendingLeadByte;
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
        if ((byteIndex < 0) || (byteIndex > bytes.length)) {
            throw new ArgumentException("byteIndex");
        }
        if ((byteCount < 0) || ((byteIndex + byteCount) > bytes.length)) {
            throw new ArgumentException("byteCount");
        }
        if ((charIndex < 0) || (charIndex > chars.length)) {
            throw new ArgumentException("charIndex");
        }
        int startIndex = charIndex;
        // Example: bytes 0xB0 0xA1 0x41 hold 0xB0 as a lead byte, decode the pair through table
        // index 0xB0A1 on 0xA1, then map 0x41 to 'A', returning 2.
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            if (hasLeadByte) {
                // Whatever byte follows a lead byte is taken as its trail, with no range check on
                // it.
                chars[charIndex++] = decodeDoubleByte(pendingLeadByte, b);
                hasLeadByte = false;
            } else {
                // bytes 0x81..0xFE start a double-byte sequence
                if (((b & 0xFF) > 0x80) && ((b & 0xFF) < 0xFF)) {
                    hasLeadByte = true;
                    pendingLeadByte = b;
                    continue;
                }
                chars[charIndex++] = decodeSingleByte(b);
            }
        }
        if (flush) {
            if (hasLeadByte) {
                // A lead byte with no trail at the end of flushed input becomes a single '?'.
                chars[charIndex++] = '?';
            }
            reset();
        }
        return charIndex - startIndex;
    }

    @Override
    public void reset() {
        super.reset();
        hasLeadByte = false;
    }

    /**
     * Bytes below 0x80 map to the same code point, and 0x80 and 0xFF map to fixed code points; any
     * other byte gives '?'.
     */
    private char decodeSingleByte(byte b) {
        if ((b & 0xFF) < 0x80) {
            return (char) (b & 0xFF);
        } else {
            if ((b & 0xFF) == 0x80) {
                return (char) 0x20AC;
            } else {
                if ((b & 0xFF) == 0xFF) {
                    return (char) 0xF8F5;
                } else {
                    return '?';
                }
            }
        }
    }

    private char decodeDoubleByte(byte leadByte, byte trailByte) {
        // The table is indexed by lead * 256 + trail, so lead 0xB0 and trail 0xA1 give index
        // 0xB0A1 (45217); the entry is narrowed to a char.
        return (char) table.toUnicode[((leadByte & 0xFF) << 8) | (trailByte & 0xFF)];
    }
}
