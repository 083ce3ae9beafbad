/*
 * Decodes bytes to chars with the EUC_JP code table. A byte in 0xA1-0xFE, or 0x8E, is held in
 * leadByte until the next byte arrives, and the pair is then looked up in byteToCharTable. Other
 * bytes go through decodeSingleByte. The held lead byte survives between getChars calls. A flush
 * writes the same fallback char that unmapped single bytes get, then resets. getCharCount decodes
 * into scratch and restores the lead-byte state it found.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageDecoder;

class EucJpDecoder extends CodePageDecoder {

    private CodeTable codeTable = CodeTable.EUC_JP;

    /**
     * Package-private state for a pending two-byte sequence, kept across getChars calls so a pair
     * split over two buffers still decodes.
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

        // Decodes into a scratch array only to count; each byte yields at most one char, and a
        // dangling lead byte on flush needs one more slot. The lead-byte state is restored.
        char[] chars = new char[count + 1];
        // Without the restore in finally, a counting call with flush would drop a lead byte that a
        // later getChars still needs.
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

        // Trace for 0x8E 0xB1 0x41: 0x8E is held, index 0x8EB1 is looked up, then 'A' is written,
        // giving 2 chars.
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];

            // Any byte completes a pending pair, even one below 0x80, so 0xA4 0x41 is looked up as
            // 0xA441 rather than giving 'A'.
            if (hasLeadByte) {
                chars[charIndex++] = decodeDoubleByte(leadByte, b);
                hasLeadByte = false;
            } else {
                // 0xA1-0xFE and the single shift 0x8E start a two-byte sequence
                if ((b & 0xff) > 0xA0 && (b & 0xff) < 0xff || (b & 0xff) == 0x8E) {
                    hasLeadByte = true;
                    leadByte = b;
                } else {
                    chars[charIndex++] = decodeSingleByte(b);
                }
            }
        }

        if (flush) {
            // a dangling lead byte becomes the replacement character
            if (hasLeadByte)
                chars[charIndex++] = '\u30fb';
            // Clears the pending flag so a reused decoder does not join the next buffer's first
            // byte to a stale lead byte.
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
        // Single bytes reaching here are 0x00-0x80, 0x81-0x8D, 0x8F-0xA0 and 0xFF; 0x8F, for
        // example, falls through to the fallback char at the end.
        if ((b & 0xff) <= 0x80)
            return (char) (b & 0xff);

        if ((b & 0xff) == 0xA0)
            return '\uf8f0';

        if ((b & 0xff) == 0xFF)
            return '\uf8f3';

        return '\u30fb';
    }

    private char decodeDoubleByte(byte leadByte, byte trailingByte) {
        // Lead 0x8E with trail 0xB1 indexes 0x8EB1; masking keeps both halves in 0-255 so the
        // signed bytes never give a negative index.
        return (char) codeTable.byteToCharTable[(((int) (leadByte & 0xff)) << 8) | ((int) (trailingByte & 0xff))];
    }
}
