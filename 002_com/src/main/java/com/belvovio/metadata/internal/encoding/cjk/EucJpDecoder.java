/*
 * Turns bytes into chars and keeps the state of a two-byte pair across calls. Bytes 161 to 254 and
 * the byte 142 start a pair that is looked up in a shared table. Any other byte maps to a single
 * char through decodeSingle. getCharCount decodes into a scratch array and restores the carried
 * lead byte afterwards, so counting leaves the stream unchanged. A flush replaces a lead byte
 * still waiting with the fixed char 12539 and clears the state through reset.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.core.platform.runtime.internal.Exceptions;
import com.belvovio.metadata.internal.encoding.Encoder;

class EucJpDecoder extends Encoder
{
    private CodePageTables decodeTable = CodePageTables.eucJp;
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
        // A scratch buffer of count + 1 chars fits the output, since each byte gives at most one
        // char and a lead byte carried from an earlier call can add one at flush.
        char[] chars = new char[count + 1];
        // The carried state is saved because getChars may set it or, on a flush, clear it.
        // Restoring it keeps counting free of side effects on later decoding.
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
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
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
            // A waiting lead byte takes the next byte as its trail whatever that byte's value.
            if (leadPending)
            {
                // second byte of a two-byte sequence
                chars[charIndex++] = decodeDouble(leadByte, b);
                leadPending = false;
            }
            else if ((b & 255) > 160 && (b & 255) < 255 || (b & 255) ==
                    142)
            {
                // lead byte: wait for the next byte
                leadPending = true;
                // Example: byte 142 starts a pair even though it is below 161, so it is held here
                // and produces no char until the next byte.
                leadByte = b;
            }
            else
                chars[charIndex++] = decodeSingle(b);
        }
        // Without a flush, a trailing lead byte stays pending for the next call on this instance.
        if (flush)
        {
            // an unfinished sequence becomes a replacement char
            if (leadPending)
                chars[charIndex++] = 12539;
            reset();
        }
        // Returns the number of chars written, not the end position.
        return charIndex - index;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Only the flag is cleared; the stale leadByte is overwritten before it is read again.
        leadPending = false;
    }

    private char decodeSingle(byte b)
    {
        // Bytes 0..128 keep their value. Bytes 129..160 other than 142 reach here only when they
        // are not lead bytes, and 160 has its own fixed result.
        if ((b & 255) <= 128)
            return (char) ((b & 255));
        if ((b & 255) == 160)
            return (char) 63728;
        return (b & 255) == 255 ? (char) 63731 : '・';
    }

    private char decodeDouble(byte lo, byte hi)
    {
        // The index packs lead and trail into 16 bits; for example lead 0xA4 (164) and trail 0xA2
        // (162) give 42146. Masking prevents negative indexes from signed bytes.
        return (char) decodeTable.decodeMap[((lo & 255) << 8) | (hi & 255)];
    }
}
