/*
 * Decodes bytes into chars one byte at a time. Bytes 0x81 to 0xFE start a two-byte pair, which is
 * looked up in the shared EUC_CN table, and every other byte maps through decodeSingle. A lead
 * byte left at the end of a getChars call is kept in pendingLead with hasLead set, so the pair can
 * finish on the next call. On flush, such a lone lead becomes '?' and reset runs. getCharCount
 * runs getChars on a scratch buffer and then restores the saved lead state, so counting leaves the
 * decoder as it was.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.compat.core.dotnet.internal.text.Decoder;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentOutOfRangeException;

class EucCnDecoder extends Decoder
{
    /**
     * Only the decoded array of this table is read, by decodeDouble.
     */
    private CodePageTables table = CodePageTables.EUC_CN;
    /**
     * Kept between calls but only read while hasLead is true, which is why reset can clear just
     * the flag.
     */
    byte pendingLead;
    boolean hasLead = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }

        if (count < 0 || count > bytes.length - index)
        {
            throw new ArgumentOutOfRangeException("count");
        }

        // One char per byte at most, plus one for a flushed lone lead carried over from an earlier
        // call.
        char[] buffer = new char[count + 1];
        // Saved because the trial decode may complete, flush or reset a carried lead. The finally
        // block puts both back even if getChars throws.
        boolean savedHasLead = hasLead;
        byte savedPendingLead = pendingLead;
        try
        {
            return getChars(bytes, index, count, buffer, 0, flush);
        }
        finally
        {
            hasLead = savedHasLead;
            pendingLead = savedPendingLead;
        }
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex)
    {
        return getChars(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        if (count < 0 || index + count > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        // Only charIndex is range-checked against chars, so the caller must leave room from there
        // on. A write past the end throws ArrayIndexOutOfBoundsException.
        int start = charIndex;

        while (count-- > 0)
        {
            byte b = bytes[index++];

            // A pending lead makes this byte its trail, whatever its value. Example: 0x41, 0xB0,
            // 0xA1 gives 'A' from decodeSingle, holds 0xB0, then reads table.decoded[0xB0A1].
            if (hasLead)
            {
                chars[charIndex++] = decodeDouble(pendingLead, b);
                hasLead = false;
            }
            else
            {
                // lead byte of a two-byte sequence: wait for the trail byte
                if ((b & 0xff) > 0x80 && (b & 0xff) < 0xff)
                {
                    hasLead = true;
                    pendingLead = b;
                }
                else
                {
                    chars[charIndex++] = decodeSingle(b);
                }
            }
        }

        // Without flush, a trailing lead stays pending and adds no char; with flush it becomes
        // '?'. Example: {0x41, 0xB0} returns 1 unflushed and 2 flushed.
        if (flush)
        {
            if (hasLead)
            {
                chars[charIndex++] = '?';
            }

            reset();
        }

        return charIndex - start;
    }

    @Override
    public void reset()
    {
        super.reset();
        hasLead = false;
    }

    /**
     * getChars sends only non-lead bytes here, that is 0x00 to 0x80 and 0xFF. Below 0x80 the byte
     * value is the char itself, and 0x80 and 0xFF get fixed chars.
     */
    private char decodeSingle(byte b)
    {
        if ((b & 0xff) < 0x80)
        {
            return (char)(b & 0xff);
        }
        else if ((b & 0xff) == 0x80)
        {
            return '\u20ac';
        }
        else if ((b & 0xff) == 0xff)
        {
            return (char)0xf8f5;
        }
        else
        {
            return '?';
        }
    }

    /**
     * The lead goes in the high byte and the trail in the low byte, so 0xB0, 0xA1 gives index
     * 0xB0A1. Masking with 0xff stops Java's signed bytes from sign-extending into a negative
     * index.
     */
    private char decodeDouble(byte b1, byte b2)
    {
        return (char)table.decoded[((b1 & 0xff) << 8) | (b2 & 0xff)];
    }
}
