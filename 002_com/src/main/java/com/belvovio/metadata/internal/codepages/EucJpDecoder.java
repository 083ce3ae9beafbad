/*
 * Decodes bytes into chars one at a time. 0x8E and bytes 0xA1 to 0xFE start a two-byte pair, which
 * is resolved through the shared EUC_JP table, and every other byte maps through decodeSingle. A
 * lead left at the end of a call stays in pendingLead with hasLead set, so the pair completes on
 * the next getChars. On flush, a lone lead becomes char 0x30fb and reset clears the flag.
 * getCharCount decodes into a scratch buffer and restores the saved lead state in a finally block,
 * so counting does not disturb a decode in progress.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.compat.core.dotnet.internal.text.Decoder;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentOutOfRangeException;

class EucJpDecoder extends Decoder
{
    /**
     * Only the decoded array is read, by decodeDouble.
     */
    private CodePageTables table = CodePageTables.EUC_JP;
    /**
     * Only meaningful while hasLead is true, so reset clears just the flag.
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

        // No byte yields more than one char, and a carried lead consumes a byte without adding
        // one, so count chars is enough here. A flushed lone lead from an earlier call could still
        // need one more slot, so the buffer holds one extra.
        char[] buffer = new char[count + 1];
        // Saved before the trial decode, which may finish, flush or reset the carried lead. They
        // are put back in the finally block even if getChars throws.
        byte savedLead = pendingLead;
        boolean savedHasLead = hasLead;
        try
        {
            return getChars(bytes, index, count, buffer, 0, flush);
        }
        finally
        {
            pendingLead = savedLead;
            hasLead = savedHasLead;
        }
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex)
    {
        return getChars(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        if (byteIndex < 0 || byteIndex > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        if (byteCount < 0 || byteIndex + byteCount > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        // Only charIndex is range-checked. The caller must size chars, for example one slot per
        // byte plus one, or a write past the end throws ArrayIndexOutOfBoundsException.
        int start = charIndex;
        byte b;

        while (byteCount-- > 0)
        {
            b = bytes[byteIndex++];

            // With a lead pending, this byte is taken as its trail whatever its value, even
            // another lead or an ASCII byte.
            if (hasLead)
            {
                chars[charIndex++] = decodeDouble(pendingLead, b);
                hasLead = false;
            }
            else
            {
                // lead byte of a two-byte sequence: wait for the trail byte
                if (((b & 0xff) > 160 && (b & 0xff) < 255) || (b & 0xff) == 142)
                {
                    // Example: {0x8E, 0xB1} holds 0x8E here, then reads table.decoded[0x8EB1] on
                    // the next byte. 0xA0 and 0xFF fail the test and go to decodeSingle.
                    hasLead = true;
                    pendingLead = b;
                }
                else
                {
                    chars[charIndex++] = decodeSingle(b);
                }
            }
        }

        // Example: {0x41, 0xA4} returns 1 without flush, with 0xA4 still pending. With flush it
        // returns 2, and the second char is 0x30fb.
        if (flush)
        {
            if (hasLead)
            {
                chars[charIndex++] = (char)0x30fb;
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
     * getChars sends only non-lead bytes here: 0x00 to 0xA0 except 0x8E, plus 0xFF. Up to 0x80 the
     * byte value is the char itself. Bytes 0x81 to 0x9F fall through to 0x30fb, the same char used
     * for a flushed lone lead.
     */
    private char decodeSingle(byte b)
    {
        if ((b & 0xff) <= 0x80)
        {
            return (char)(b & 0xff);
        }
        else if ((b & 0xff) == 0xa0)
        {
            return (char)0xf8f0;
        }
        else if ((b & 0xff) == 0xff)
        {
            return (char)0xf8f3;
        }
        else
        {
            return (char)0x30fb;
        }
    }

    /**
     * The lead goes in the high byte and the trail in the low byte. Masking with 0xff keeps signed
     * bytes from producing a negative index.
     */
    private char decodeDouble(byte b1, byte b2)
    {
        return (char)table.decoded[((b1 & 0xff) << 8) | (b2 & 0xff)];
    }
}
