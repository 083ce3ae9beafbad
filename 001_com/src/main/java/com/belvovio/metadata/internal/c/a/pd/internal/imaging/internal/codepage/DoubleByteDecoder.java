/*
 * Streaming decoder that turns bytes into chars using the shared 51932 table. Bytes 0xA1..0xFE and
 * 0x8E open a two-byte code that is looked up in charCodes, and other bytes map through a small
 * fixed rule. A lead byte seen at the end of one call is kept in leadByte and pendingLead and
 * paired with the first byte of the next call, until a flush or reset9 clears it. The count
 * methods decode into a throwaway buffer and then put the pending state back, so counting does not
 * disturb a later getChars call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;

class DoubleByteDecoder extends Decoder
{
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable table = CodePageTable.codePage51932;

    /**
     * Meaningful only while pendingLead is true; reset9 leaves it as is because the flag alone
     * decides whether it is read.
     */
    byte leadByte;

    boolean pendingLead = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return this.getCharCountFlush(bytes, index, count, false);
    }

    @Override
    public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush)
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

        // Counts by decoding into a scratch array; count slots suffice without flush, but a flush
        // with a pending lead byte writes one char past it, so the array holds one extra. The
        // pending lead state is restored afterwards.
        byte savedLeadByte = this.leadByte;
        boolean savedPendingLead = this.pendingLead;
        try
        {
            return this.getCharsFlush(bytes, index, count, new char[count + 1], 0, flush);
        }
        finally
        {
            this.leadByte = savedLeadByte;
            this.pendingLead = savedPendingLead;
        }
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex)
    {
        return this.getCharsFlush(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getCharsFlush(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush)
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
        if (count < 0 || (index + count) > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        int startCharIndex = charIndex;

        // Example: A4 A2 41 gives two chars, charCodes[0xA4A2] and then 0x41. With only A4 the
        // call writes nothing and leaves the byte pending.
        while (count-- > 0)
        {
            final byte b = bytes[index++];

            if (this.pendingLead)
            {
                this.pendingLead = false;
                chars[charIndex++] = this.toCharFromPair(this.leadByte, b);
            }
            // Lead bytes are 0xA1..0xFE and 0x8E.
            else if (((b & 0xFF) > 0xA0 && (b & 0xFF) < 0xFF) || (b & 0xFF) == 0x8E)
            {
                this.pendingLead = true;
                this.leadByte = b;
            }
            else
            {
                chars[charIndex++] = this.toChar(b);
            }
        }

        if (flush)
        {
            if (this.pendingLead)
            {
                // A lone trailing lead byte becomes the fixed value 0x30FB, so flushing the single
                // byte 0xA4 returns 1.
                chars[charIndex++] = (char) 0x30FB;
            }
            this.reset9();
        }

        return charIndex - startCharIndex;
    }

    @Override
    public void reset9()
    {
        super.reset9();
        this.pendingLead = false;
    }

    private char toChar(byte b)
    {
        // Bytes 0x00..0x80 pass through unchanged, and 0xA0 and 0xFF get fixed values. The
        // remaining 0x81..0x9F bytes fall to 0x30FB; 0x8E never reaches this method because it is
        // a lead byte.
        if ((b & 0xFF) <= 0x80)
        {
            return (char) (b & 0xFF);
        }

        if ((b & 0xFF) == 0xA0)
        {
            return (char) 0xF8F0;
        }

        if ((b & 0xFF) == 0xFF)
        {
            return (char) 0xF8F3;
        }

        return (char) 0x30FB;
    }

    /**
     * The first byte here is a lead byte, so the index runs from 0x8E00 up to 0xFEFF.
     */
    private char toCharFromPair(byte b, byte b1)
    {
        return (char) this.table.charCodes[((b & 0xFF) << 8) | (b1 & 0xFF)];
    }
}
