/*
 * Encodes chars by reading two bytes per char from the EUC_CN table's encoded array and copying
 * one or two of them to the output. The encoder keeps no state between calls, so flush does
 * nothing beyond calling reset. getByteCount encodes into a scratch buffer and returns how many
 * bytes were written, so counting costs a full encode.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.compat.core.dotnet.internal.text.Encoder;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentOutOfRangeException;

class EucCnEncoder extends Encoder
{
    private CodePageTables table = CodePageTables.EUC_CN;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush)
    {
        // encodeChar returns at most two bytes per char, so count * 2 bounds the output. The
        // argument checks happen inside getBytes.
        byte[] buffer = new byte[count * 2 + 2];
        return getBytes(chars, index, count, buffer, 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        if (charCount < 0 || charCount > chars.length - charIndex)
        {
            throw new ArgumentOutOfRangeException("charCount");
        }

        if (byteIndex < 0 || byteIndex > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        byte[] b;
        int index = charIndex + charCount;
        int start = byteIndex;

        // Only byteIndex is checked against bytes. A target too short throws
        // ArrayIndexOutOfBoundsException partway through, after the earlier bytes are already
        // written.
        for (int i = charIndex; i < index; i++, charCount--)
        {
            b = encodeChar(chars[i]);

            for (byte value : b)
            {
                bytes[byteIndex++] = value;
            }
        }

        if (flush)
        {
            reset();
        }

        return byteIndex - start;
    }

    // a zero high byte in the table marks a single-byte code
    private byte[] encodeChar(char c)
    {
        // Each char owns entries c * 2 and c * 2 + 1. Example: 'A' (0x41) reads indexes 0x82 and
        // 0x83.
        byte b1 = table.encoded[c * 2];
        byte b2 = table.encoded[c * 2 + 1];

        if (b1 != 0)
        {
            return new byte[] {b1, b2};
        }
        else
        {
            return new byte[] {b2};
        }
    }
}
