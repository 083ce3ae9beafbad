/*
 * Turns a byte stream into chars, reading two-byte sequences from the lookup table
 * CodePageTable.Cp51932 and other bytes through a small fixed mapping. A lead byte that ends one
 * getChars call is held in pendingLead and leadByte, then joined with the first byte of the next
 * call, so input may be split at any point. Passing flush true ends the stream: a held lead
 * becomes one replacement char and reset clears the state. getCharCount counts by running getChars
 * into a scratch array and then restoring the held lead, so counting does not change what a later
 * getChars produces.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.dotnet.system.internal.encoding.Decoder;

class EucJpDecoder extends Decoder {
    /**
     * byteToCharData is indexed by the lead byte times 256 plus the trail byte.
     */
    private CodePageTable table = CodePageTable.Cp51932;
    byte leadByte;
    /**
     * When true, leadByte holds a lead byte from an earlier step or call that is still waiting for
     * its trail byte.
     */
    boolean pendingLead = false;

    /**
     * Counts without flushing, so a lead byte at the end of the range adds nothing to the count.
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
        // Scratch output for counting. Each byte produces at most one char, plus one for a lead
        // byte pending from an earlier call; the pending lead is saved and restored.
        char[] chars = new char[byteCount + 1];
        // Saved before decoding because getChars moves the held lead and a flushing call also
        // resets it; the finally block puts it back even if getChars throws.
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
     * Example: bytes 0x41, 0xA4, 0xA2 give 'A' from the single-byte path, then hold 0xA4 and pair
     * it with 0xA2 at table index 0xA4A2; the result is 2. chars must have room from charIndex on.
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (chars == null) throw new ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length) throw new ArgumentOutOfRangeException("charIndex");
        int startIndex = charIndex;
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            // Any next byte is taken as the trail, even one below 0x80, and the table alone
            // decides the char.
            if (pendingLead) {
                chars[charIndex++] = decodeDoubleByte(leadByte, b);
                pendingLead = false;
                continue;
            }

            // Lead byte of a double-byte sequence; keep it until the trail byte arrives
            if (((b & 0xFF) > 0xA0 && (b & 0xFF) < 0xFF) || (b & 0xFF) == 0x8E) {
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
                chars[charIndex++] = '\u30fb';
            reset();
        }
        // startIndex makes the result the number of chars written by this call, including a
        // flushed replacement.
        return charIndex - startIndex;
    }

    @Override
    public void reset() {
        super.reset();
        pendingLead = false;
    }

    private char decodeSingleByte(byte b) {
        if ((b & 0xFF) <= 0x80)
            return (char) (b & 0xFF);
        if ((b & 0xFF) == 0xA0)
            return (char) 0x0f8f0;
        if ((b & 0xFF) == 0xFF)
            return (char) 0x0f8f3;
        return '\u30fb';
    }

    /**
     * Masking both bytes keeps the index within 0..0xFFFF; lead 0xA4 with trail 0xA2 reads entry
     * 0xA4A2, which is 42146.
     */
    private char decodeDoubleByte(byte leadByte, byte trailByte) {
        return (char) table.byteToCharData[(leadByte & 0xFF) << 8 | (trailByte & 0xFF)];
    }
}
