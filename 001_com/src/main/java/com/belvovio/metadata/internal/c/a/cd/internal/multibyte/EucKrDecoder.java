/*
 * Turns bytes into chars, pairing each byte from 0x81 to 0xFE with the next byte and reading the
 * pair from CodePageTable.Cp51936, while other bytes go through a small fixed mapping. A lead byte
 * left at the end of a getChars call stays in pendingLead and leadByte and combines with the first
 * byte of the next call. With flush true a held lead becomes '?' and reset clears the state.
 * getCharCount decodes into a scratch array and then restores the held lead, so counting leaves
 * later decoding unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.encoding.Decoder;

class EucKrDecoder extends Decoder {
    /**
     * Indexed by the lead byte times 256 plus the trail byte.
     */
    private CodePageTable table = CodePageTable.Cp51936;
    byte leadByte;
    /**
     * True while leadByte holds a lead still waiting for its trail byte, possibly across calls.
     */
    boolean pendingLead = false;

    /**
     * No flush: a lead byte at the end of the range is not counted.
     */
    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        return getCharCount(bytes, byteIndex, byteCount, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("index");
        if (byteCount < 0 || byteCount > bytes.length - byteIndex)
            throw new ArgumentOutOfRangeException("count");
        // Count-only buffer. One char per byte covers the input, plus one for an earlier lead byte
        // still pending at flush.
        char[] chars = new char[byteCount + 1];
        // Kept aside because getChars consumes or sets the held lead and a flushing run resets it;
        // the finally block restores it even if getChars throws.
        boolean savedPendingLead = pendingLead;
        byte savedLeadByte = leadByte;
        try {
            return getChars(bytes, byteIndex, byteCount, chars, 0, flush);
        } finally {
            pendingLead = savedPendingLead;
            leadByte = savedLeadByte;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    /**
     * Example: bytes 0x41, 0xB0, 0xA1 give 'A', then hold 0xB0 and read table entry 0xB0A1 for the
     * pair; the result is 2. chars must have room from charIndex on.
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length)
            throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        int startIndex = charIndex;
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            // The byte after a lead is used as the trail whatever its value.
            if (pendingLead) {
                chars[charIndex++] = decodeDoubleByte(leadByte, b);
                pendingLead = false;
                continue;
            }

            // Lead byte of a double-byte sequence; keep it until the trail byte arrives
            if ((b & 0xFF) > 128 && (b & 0xFF) < 0xFF) {
                pendingLead = true;
                leadByte = b;
                continue;
            }
            chars[charIndex++] = decodeSingleByte(b);
        }
        // Without flush the held lead survives into the next call.
        if (flush) {
            // A lead byte without trail byte becomes a replacement character
            if (pendingLead)
                chars[charIndex++] = '?';
            reset();
        }
        // The result counts only chars written by this call, a flushed '?' included.
        return charIndex - startIndex;
    }

    @Override
    public void reset() {
        super.reset();
        pendingLead = false;
    }

    /**
     * Below 0x80 the char equals the byte, 0x80 and 0xFF map to fixed chars, and any other byte
     * gives '?'.
     */
    private char decodeSingleByte(byte b) {
        if ((b & 0xFF) < 128)
            return (char) (b & 0xFF);
        if ((b & 0xFF) == 0x80)
            return (char) 0x20ac;
        if ((b & 0xFF) == 0xFF)
            return (char) 0x0f8f5;
        return '?';
    }

    /**
     * Lead 0xB0 with trail 0xA1 reads entry 0xB0A1, which is 45217; masking keeps every index
     * within 0..0xFFFF.
     */
    private char decodeDoubleByte(byte leadByte, byte trailByte) {
        return (char) table.byteToCharData[(leadByte & 0xFF) << 8 | (trailByte & 0xFF)];
    }
}
