/*
 * Turns bytes into chars and keeps the state of a two-byte pair across calls. Bytes below 128 map
 * to the same char value, 128 and 255 have fixed results, and each byte from 129 to 254 starts a
 * pair that is looked up in a shared table. A lead byte left at the end of one call is kept in
 * leadByte and leadPending and finishes the pair on the next call. getCharCount runs the same
 * decoding into a scratch array and then restores that state. A flush turns a lead byte still
 * waiting into '?' and clears the state through reset.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.core.platform.runtime.internal.Exceptions;
import com.belvovio.metadata.internal.encoding.Encoder;

class EucCnDecoder extends Encoder
{
    /**
     * Shared table with one entry per 16-bit lead/trail pair, indexed as built in decodeDouble.
     */
    private CodePageTables decodeTable = CodePageTables.eucCn;
    /**
     * First byte of a pair that was split across calls; it only counts while leadPending is true.
     */
    byte leadByte;
    boolean leadPending = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush)
    {
        if (bytes == null) throw new Exceptions.ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length) throw new Exceptions.ArgumentException2("index");
        if (count < 0 || count > bytes.length - index) throw new Exceptions.ArgumentException2("count");
        // At most one char per byte, plus one for a lead byte flushed from an earlier call.
        char[] chars = new char[count + 1];
        // The carried state is saved because getChars changes it: a flush clears it, and a
        // trailing lead byte without a flush sets it. Restoring it means counting never changes
        // what the next real decode produces.
        boolean savedLeadPending = leadPending;
        byte savedLeadByte = leadByte;
        try
        {
            return getChars(bytes, index, count, chars, 0, flush);
        }
        finally
        {
            leadPending = savedLeadPending;
            leadByte = savedLeadByte;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars,
                                 int charIndex, boolean flush)
    {
        if (bytes == null) throw new Exceptions.ArgumentNullException("bytes");
        if (chars == null) throw new Exceptions.ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new Exceptions.ArgumentException2("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) throw new Exceptions.ArgumentException2("byteCount");
        if (charIndex < 0 || charIndex > chars.length) throw new Exceptions.ArgumentException2("charIndex");
        int index = charIndex;
        while (byteCount-- > 0)
        {
            byte b = bytes[byteIndex++];
            // While a lead byte is waiting, the next byte becomes its trail whatever its value, so
            // a pair is always two consecutive bytes.
            if (leadPending)
            {
                // second byte of a two-byte sequence
                chars[charIndex++] = decodeDouble(leadByte, b);
                leadPending = false;
            }
            else if ((b & 255) > 128 && (b & 255) < 255)
            {
                // lead byte: wait for the next byte
                leadPending = true;
                // Example: byte 0xB0 (176) lies in 129..254, so it is stored and no char is
                // written yet. This byte adds nothing to the returned count until its trail
                // arrives.
                leadByte = b;
            }
            else
                chars[charIndex++] = decodeSingle(b);
        }
        // Without a flush, a trailing lead byte stays pending for the next call on this same
        // instance.
        if (flush)
        {
            // an unfinished sequence becomes a replacement char
            if (leadPending)
                chars[charIndex++] = '?';
            reset();
        }
        // Returns the number of chars written from charIndex on, not the end position.
        return charIndex - index;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Only the flag is cleared; the stale leadByte is ignored until a new lead byte overwrites
        // it.
        leadPending = false;
    }

    private char decodeSingle(byte b)
    {
        if ((b & 255) < 128)
            return (char) ((b & 255));
        if ((b & 255) == 128)
            return '€';
        if ((b & 255) == 255)
            return 63733;
        return '?';
    }

    private char decodeDouble(byte lo, byte hi)
    {
        // Example: lead 0xB0 and trail 0xA1 give index (176 << 8) | 161 = 45217. Masking with 255
        // stops Java's signed bytes from sign-extending into a negative index.
        return (char)(decodeTable.decodeMap[(((int)lo & 255) << 8) | ((int)hi & 255)]);
    }
}
