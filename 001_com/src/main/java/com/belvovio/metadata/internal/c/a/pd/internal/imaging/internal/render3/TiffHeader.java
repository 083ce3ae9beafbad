/*
 * Holds a 14-byte header made of a 16-bit mark, a 32-bit value, two 16-bit fields and a 32-bit
 * data offset, and reads or writes them in that order. The constructor fills in the "BM" mark and
 * zeros.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryWriter;

public class TiffHeader
{
    int byteOrder;

    long ifdOffset;

    int version;

    int reserved;

    long dataOffset;

    TiffHeader()
    {
        byteOrder = 0x4d42; // "BM"
        ifdOffset = 0L;
        version = 0;
        reserved = 0;
        dataOffset = 0L;
    }

    void read(BinaryReader reader)
    {
        byteOrder = reader.readUInt16();
        ifdOffset = reader.readUInt32();

        version = reader.readUInt16();
        reserved = reader.readUInt16();
        dataOffset = reader.readUInt32();
    }

    void write(BinaryWriter writer)
    {
        writer.writeShort((short) byteOrder);
        // Long fields are cast to int on write, which keeps their low 32 bits.
        writer.writeInt((int) ifdOffset);

        writer.writeShort((short) version);
        writer.writeShort((short) reserved);
        writer.writeInt((int) dataOffset);
    }

    /**
     * Equals 2 + 4 + 2 + 2 + 4, the bytes that read and write handle.
     */
    public static final int HEADER_SIZE = 14;
}
