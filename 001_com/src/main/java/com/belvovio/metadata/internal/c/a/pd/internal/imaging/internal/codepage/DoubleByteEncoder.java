/*
 * Encoder for the shared 51932 table: each char is looked up in charBytes and emitted as one or
 * two bytes. Its only field is the table, so a flush only calls reset9.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

class DoubleByteEncoder extends Decoder2
{
    private CodePageTable table = CodePageTable.codePage51932;

    @Override
    public int getByteCountFlush(char[] chars, int index, int count, boolean flush)
    {
        // Counts by encoding into a scratch buffer of count*2+2 bytes, which is enough because
        // each char yields at most two bytes; 3 chars use an 8-byte buffer.
        return this.getBytesFlush(chars, index, count, new byte[count * 2 + 2], 0, flush);
    }

    @Override
    public int getBytesFlush(char[] chars, int index, int count, byte[] bytes, int byteIndex, boolean flush)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (count < 0 || count > chars.length - index)
        {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        int end = index + count;
        int startByteIndex = byteIndex;

        // The bytes array is not checked for room. One that is too small throws
        // ArrayIndexOutOfBoundsException part way, after the earlier bytes were already written.
        for (int i = index; i < end; i++, count--)
        {
            for (byte b : this.toBytes(chars[i]))
            {
                bytes[byteIndex++] = b;
            }
        }

        if (flush)
        {
            this.reset9();
        }

        return byteIndex - startByteIndex;
    }

    /**
     * A zero first byte yields just the second, so 0x00,0x41 becomes {0x41}; any other first byte
     * yields both bytes in order.
     */
    private byte[] toBytes(char c)
    {
        byte b0 = this.table.charBytes[c * 2];
        byte b1 = this.table.charBytes[c * 2 + 1];

        if (b0 != 0x00)
        {
            return new byte[]
            {
                    b0,
                    b1
            };
        }
        else
        {
            return new byte[]
            {
                b1
            };
        }
    }
}
