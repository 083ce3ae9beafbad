/*
 * Wraps a BinaryStreamReader with the unsigned reads that CFF parsing needs, and builds CffIndex
 * objects from the current stream position. Every read advances the one shared stream, so callers
 * must read fields in file order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;

public class CffReader {

    private final BinaryStreamReader reader;

    public CffReader(BinaryStreamReader reader)
    {
        this.reader = reader;
    }

    public short readCard8()
    {
        return (short) (reader.readByte() & 0xFF);
    }

    public int readCard16()
    {
        return reader.readUInt32();
    }

    public short readOffSize()
    {
        return (short) (reader.readByte() & 0xFF);
    }

    public int[] readOffsets(short offSize, int count)
    {
        final int[] offsets = new int[count];
        byte[] bytes = reader.readBytes(offSize * count);
        for (int i = 0; i < count; i++)
        {
            for (int j = 0; j < offSize; j++)
            {
                // Offsets are big-endian: each byte is ORed into the low bits and the value is
                // shifted left by 8, except after the last byte. So offSize 2 with bytes 0x01 0x02
                // gives 258.
                offsets[i] |= bytes[i * offSize + j] & 0xFF;
                if (offSize - j - 1 > 0)
                    offsets[i] <<= 8;
            }
        }
        return offsets;
    }

    public CffIndex readIndex()
    {
        return new CffIndex(this);
    }

    public BinaryStreamReader getReader()
    {
        return reader;
    }
}
