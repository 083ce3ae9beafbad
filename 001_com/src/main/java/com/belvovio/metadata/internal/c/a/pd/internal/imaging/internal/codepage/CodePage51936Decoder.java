/*
 * Decodes a code page 51936 byte stream into chars, taking one or two bytes per char. Unsigned
 * bytes 129..254 are lead bytes: one is held in pendingByte, across calls if needed, until the
 * next byte arrives, and the pair then indexes the shared CodePageTable. All other bytes decode
 * alone. getCharCountFlush runs the same decoding into a scratch array, so counting and decoding
 * agree. A flush turns a lead byte left at the end into '?'.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;

class CodePage51936Decoder extends Decoder {
    
    private CodePageTable codePageTable = CodePageTable.codePage51936;
    
    byte  pendingByte;
    /**
     * Set while a lead byte waits for its trail. It survives between calls, so a trail byte
     * arriving in the next call still pairs with the lead byte held from the previous one.
     */
    boolean hasPendingByte = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) 
    {
        return getCharCountFlush(bytes, index, count, false);
    }

    /**
     * Decodes into a scratch array of count + 1 chars, the extra one for the '?' that flush adds
     * after a lead byte held from an earlier call. The held lead byte is restored afterwards.
     */
    @Override
    public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush) 
    {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if ((int) index < 0 || (int) index > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        if ((int) count < 0 || (int) count > bytes.length - (int) index)
            throw new ArgumentOutOfRangeException("count");
        char[] chars = new char[(int) count + 1];
        boolean savedHasPendingByte = hasPendingByte;
        byte savedPendingByte = pendingByte;
        try {
            return getCharsFlush(bytes, index, count, chars, 0, flush);
        } finally {
            hasPendingByte = savedHasPendingByte;
            pendingByte = savedPendingByte;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) 
    {
        return getCharsFlush(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getCharsFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) 
    {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length)
            throw new ArgumentOutOfRangeException("byteCount");
        // Only the start position is checked. chars must have room for the result, which can be up
        // to byteCount + 1 with a flush.
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        // num keeps the start position, so the return value counts only the chars written in this
        // call. A held lead byte adds nothing until its trail arrives.
        int num = charIndex;
        while (byteCount-- > 0) {
            byte num1 = bytes[byteIndex++];
            // Whatever the next byte is, even one at or below 128, it is taken as the trail of the
            // held lead byte.
            if (hasPendingByte) {
                chars[charIndex++] = decodeDouble(pendingByte, num1);
                hasPendingByte = false;
            } else if ((num1 & 0xff) <= 128 || (num1 & 0xff) >= 255) {
                chars[charIndex++] = decodeSingle(num1);
            } else {
                // lead byte of a double-byte sequence
                hasPendingByte = true;
                pendingByte = num1;
            }
        }
        if (flush) {
            if (hasPendingByte)
                chars[charIndex++] = 63;
            reset9();
        }
        return charIndex - num;
    }

    @Override
    public void reset9() 
    {
        super.reset9();
        // Clears only the flag. pendingByte keeps its old value, but it is ignored while the flag
        // is false.
        hasPendingByte = false;
    }

    private char decodeSingle(byte byte1) 
    {
        if ((byte1 & 0xff) < 128)
            return (char) (byte1 & 0xff);
        if ((byte1 & 0xff) == 128)
            return '€';
        if ((byte1 & 0xff) == 255)
            return '\uf8f5';
        return '?';
    }

    private char decodeDouble(byte byte1, byte byte2) 
    {
        // Joins the pair big-endian into 0..65535, so lead 0xB0 and trail 0xA1 give index 0xB0A1,
        // which is 45217.
        int index1 = (byte1 & 0xff) << 8 | byte2 & 0xff;
        return (char) codePageTable.charCodes[index1];
    }
}
