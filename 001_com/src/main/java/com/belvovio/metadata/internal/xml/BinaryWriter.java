/*
 * Mirrors BinaryReader on the write side: integer values are byte-swapped with BitUtils before the
 * platform binary writer stores them, so the stream receives big-endian order. Single bytes and
 * byte ranges are written unchanged, and flush passes straight through to the underlying writer.
 */
package com.belvovio.metadata.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CLSCompliantAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

// Writes big-endian values by byte-swapping them before the underlying writer
public class BinaryWriter
{

    public BinaryWriter(Stream stream)
    {
        writer = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter(stream);
    }

    public Stream getBaseStream()
    {
        return writer.getBaseStream();
    }

    public void writeInt32(int value)
    {
        writer.writeInt32(BitUtils.swapEndian(value));
    }

    @CLSCompliantAttribute(isCompliant = false)
    public void writeInt64(long value)
    {
        long swapped = BitUtils.swapEndian(value);
        writer.writeInt32((int)swapped);
    }

    public void writeInt16(int value)
    {
        // The int is narrowed to its low 16 bits before swapping; for example, 0x1234 is stored as
        // the swapped value 0x3412, and any bits above bit 15 are dropped.
        writer.writeInt16(BitUtils.swapEndian((short)value));
    }

    public void writeByte(byte value)
    {
        writer.writeByte(value);
    }

    public void write(byte buffer[], int index, int count)
    {
        writer.write(buffer, index, count);
    }

    public void flush()
    {
        writer.flush();
    }

    private final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter writer;
}
