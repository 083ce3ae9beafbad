/*
 * Decodes bytes to chars with the EUC_CN code table. Bytes outside 0x81-0xFE go through
 * decodeSingleByte. A byte in that range is held in leadByte until the next byte arrives, and the
 * pair is then looked up in byteToCharTable. The held lead byte survives between getChars calls,
 * so a pair split across two buffers still decodes. A flush writes '?' for a lone lead byte and
 * resets. getCharCount runs the same decode into a scratch array and then restores the lead-byte
 * state it found.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageDecoder;

class EucCnDecoder extends CodePageDecoder {

    private CodeTable codeTable = CodeTable.EUC_CN;

    /**
     * Package-private state for a pending two-byte sequence, carried from one getChars call to the
     * next; reset() clears only the flag.
     */
    byte leadByte = 0;
    boolean hasLeadByte = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if ((index < 0) || (index > bytes.length))
            throw new ArgumentException("index");
        if ((count < 0) || (count > (bytes.length - index)))
            throw new ArgumentException("count");

        // Scratch array only for counting; a dangling lead byte on flush needs one slot beyond
        // count.
        char[] chars = new char[count + 1];
        // Saved because getChars changes the lead-byte state and, on flush, resets it; the finally
        // block puts it back so counting has no effect on later decoding.
        boolean savedHasLeadByte = hasLeadByte;
        byte savedLeadByte = leadByte;
        try {
            return getChars(bytes, index, count, chars, 0, flush);
        } finally {
            hasLeadByte = savedHasLeadByte;
            leadByte = savedLeadByte;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if ((byteIndex < 0) || (byteIndex > bytes.length))
            throw new ArgumentException("byteIndex");
        if ((byteCount < 0) || (byteIndex + byteCount > bytes.length))
            throw new ArgumentException("byteCount");
        if ((charIndex < 0) || (charIndex > chars.length))
            throw new ArgumentException("charIndex");

        int start = charIndex;

        // Trace for 0x41 0xB0 0xA1: 'A' is written, 0xB0 is held as lead, then index 0xB0A1 is
        // looked up, giving 2 chars.
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];

            // Any byte completes a pending pair, even one below 0x80, so 0xB0 0x41 is looked up as
            // 0xB041 rather than giving 'A'.
            if (hasLeadByte) {
                chars[charIndex++] = decodeDoubleByte(leadByte, b);
                hasLeadByte = false;
            } else {
                // 0x81-0xFE start a two-byte sequence
                if ((b & 0xff) > 0x80 && (b & 0xff) < 0xff) {
                    hasLeadByte = true;
                    leadByte = b;
                } else {
                    chars[charIndex++] = decodeSingleByte(b);
                }
            }
        }

        // With flush, bytes 0x41 0xB0 give 'A' and '?' (2 chars); without it only 'A' is written
        // and 0xB0 waits for the next call.
        if (flush) {
            if (hasLeadByte)
                chars[charIndex++] = '?';
            reset();
        }

        return charIndex - start;
    }

    @Override
    public void reset() {
        super.reset();
        hasLeadByte = false;
    }

    private char decodeSingleByte(byte b) {
        // From getChars only values below 0x80, 0x80 itself and 0xFF arrive here, since 0x81-0xFE
        // are taken as lead bytes.
        if ((b & 0xff) < 0x80)
            return (char) (b & 0xff);

        if ((b & 0xff) == 0x80)
            return '\u20ac';

        if ((b & 0xff) == 0xFF)
            return '\uf8f5';

        return '?';
    }

    private char decodeDoubleByte(byte leadByte, byte trailingByte) {
        // Masking with 0xff turns each signed byte into 0-255 before shifting, so lead 0xB0 and
        // trail 0xA1 give index 0xB0A1 (45217) rather than a negative value.
        return (char) codeTable.byteToCharTable[(((int) (leadByte & 0xff)) << 8) | ((int) (trailingByte & 0xff))];
    }
}
