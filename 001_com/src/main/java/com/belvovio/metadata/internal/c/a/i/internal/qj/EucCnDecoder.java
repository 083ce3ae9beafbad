/*
 * Decodes a byte stream into chars. Bytes 0x81 to 0xFE open a two-byte pair that is looked up in
 * the shared table, and every other byte maps to one char. A lead byte that ends a call is held in
 * pendingLead and hasPendingLead, so a pair split across two getChars calls still decodes. A flush
 * emits '?' for a leftover lead and clears that state through reset. getCharCount runs the same
 * decode and then puts the pending-lead state back.
 */
package com.belvovio.metadata.internal.c.a.i.internal.qj;

import com.belvovio.metadata.internal.core.platform.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.platform.system.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.platform.system.internal.text.Decoder;

class EucCnDecoder extends Decoder {

    private CodePageTable codeTable = CodePageTable.eucCnTable;

    /**
     * Meaningful only while hasPendingLead is true; it is the byte that came just before the next
     * call's first byte.
     */
    byte pendingLead;
    boolean hasPendingLead = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException2("bytes");

        if (index < 0 || index > bytes.length)
            throw new ArgumentException2("index");

        if (count < 0 || count > bytes.length - index)
            throw new ArgumentException2("count");

        // Counting runs the real decode into a scratch array; the pending-lead state is saved and
        // restored so that counting leaves it as it was.
        char[] chars = new char[count + 1];
        boolean savedHasPendingLead = hasPendingLead;
        byte savedPendingLead = pendingLead;
        try {
            return getChars(bytes, index, count, chars, 0, flush);
        } finally {
            hasPendingLead = savedHasPendingLead;
            pendingLead = savedPendingLead;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException2("bytes");

        if (chars == null)
            throw new ArgumentNullException2("chars");

        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentException2("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length)
            throw new ArgumentException2("byteCount");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentException2("charIndex");

        // charPos marks the start, so the result counts only the chars this call wrote. The caller
        // must size chars for the output, since the loop checks no room and an overrun throws
        // ArrayIndexOutOfBoundsException.
        int charPos = charIndex;
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];

            if (hasPendingLead) {
                // Any byte after a pending lead is taken as the trail, whatever its value; for
                // example, lead 0xB0 then 0x41 reads index 0xB041.
                chars[charIndex++] = decodeDouble(pendingLead, b);
                hasPendingLead = false;
            } else if ((b & 0xff) > 0x80 && (b & 0xff) < 0xff) {
                // The lead range leaves out 0x80 and 0xFF, which decodeSingle maps on their own.
                hasPendingLead = true;
                pendingLead = b;
            } else {
                chars[charIndex++] = decodeSingle(b);
            }

        }

        // Without flush, a lead at the end of the input stays pending for the next call.
        if (flush) {
            if (hasPendingLead)
                chars[charIndex++] = '?';

            reset();
        }

        return charIndex - charPos;

    }

    @Override
    public void reset() {
        super.reset();
        hasPendingLead = false;
    }

    private char decodeSingle(byte b) {
        // Bytes below 0x80 map straight to the same char value; for example, 0x41 gives 'A'.
        if ((b & 0xff) < 0x80)
            return (char) (b & 0xff);
        else if ((b & 0xff) == 0x80)
            return '\u20ac';
        else if ((b& 0xff) == 0xff)
            return '\uF8F5';
        else
            return '?';
    }

    private char decodeDouble(byte msb, byte lsb) {
        // The lead is the high byte and the trail the low byte of a 16-bit index; for example,
        // 0xB0 then 0xA1 reads decodeTable[0xB0A1], which is entry 45217.
        return (char) codeTable.decodeTable[((msb & 0xff) << 8) | (lsb & 0xff)];
    }
}
