package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.port.ms.System.Text.Decoder;

class EucJpDecoder extends Decoder {

    /**
     * Shared table set at construction; only its decodeTable is read.
     */
    private CodePageTable table;
    /**
     * leadByte holds a meaningful value only while hasLeadByte is true, and both persist between
     * calls made without flush.
     */
    byte leadByte;
    boolean hasLeadByte = false;

    EucJpDecoder() {
        table = CodePageTable.eucJpTable;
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

        // The state is restored in finally so counting has no lasting effect, even when decoding
        // throws.
        boolean savedHasLeadByte = hasLeadByte;
        byte savedLeadByte = leadByte;
        try {
            // Each byte yields at most one char and a flush adds at most one more, so count + 1
            // slots are enough.
            return getChars(bytes, index, count, new char[count + 1], 0, flush);
        } finally {
            hasLeadByte = savedHasLeadByte;
            leadByte = savedLeadByte;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Without flush, a trailing lead byte is carried into the next call.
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

        int originalCharIndex = charIndex;
        int bytePos = byteIndex;
        byte b_local;
        while (byteCount-- > 0) {
            b_local = bytes[bytePos++];
            // The held lead byte combines with whatever byte follows, including a byte that could
            // start a pair itself.
            if (hasLeadByte) {
                chars[charIndex++] = decodeDoubleByte(leadByte, b_local);
                hasLeadByte = false;
            } else if ((((b_local) & 0xFF) > 0xA0 && ((b_local) & 0xFF) < 0xFF) || (((b_local) & 0xFF) == 0x8E)) {
                hasLeadByte = true;
                leadByte = b_local;
            } else {
                chars[charIndex++] = decodeSingleByte(b_local);
            }
        }
        if (flush) {
            // an unfinished two-byte sequence becomes the fallback character
            if (hasLeadByte) {
                chars[charIndex++] = '\u30fb';
            }
            // reset clears hasLeadByte, so the next call starts with no pending byte.
            reset();
        }
        return charIndex - originalCharIndex;
    }

    @Override
    public void reset() {
        super.reset();
        hasLeadByte = false;
    }

    private char decodeSingleByte(byte b) {
        if (((b) & 0xFF) <= 0x80) {
            return (char) ((b) & 0xFF);
        } else if (((b) & 0xFF) == 0xA0) {
            return (char) 0xF8F0;
        } else if (((b) & 0xFF) == 0xFF) {
            return (char) 0xF8F3;
        } else {
            return '\u30fb';
        }
    }

    private char decodeDoubleByte(byte b1, byte b2) {
        // For example, lead 0xA4 with trail 0xA2 reads decodeTable[0xA4A2].
        return (char) table.decodeTable[(((b1) & 0xFF) << 8) | ((b2) & 0xFF)];
    }
}
