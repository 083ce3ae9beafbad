/*
 * Holds the fields of a bitmap info header and reads or writes them through binary streams, while
 * getColorTableSize works out how many bytes of palette or bit masks follow the header. read
 * accepts the short 12-byte form but resets headerSize to SIZE, so write always emits the 40-byte
 * layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryWriter;

class DibHeader
{
    int headerSize;

    int width;

    int height;

    int planes;

    int bitCount;

    /**
     * Unsigned 32-bit fields are kept in longs so they stay nonnegative; write casts them back to
     * int, which keeps the same 32 bits.
     */
    long compression;

    long imageSize;

    int xPelsPerMeter;

    int yPelsPerMeter;

    long colorsUsed;

    long colorsImportant;

    DibHeader()
    {
        headerSize = SIZE;
    }

    void read(BinaryReader reader)
    {
        headerSize = reader.readInt();
        switch (headerSize)
        {
        // The short form has 16-bit width and height and no compression, size or color fields, so
        // those keep their previous values, which are zero on a new header.
        case 12: // OS21XBITMAPHEADERSIZE
            headerSize = SIZE;
            this.width = reader.readUInt16();
            this.height = reader.readUInt16();
            this.planes = reader.readUInt16();
            this.bitCount = reader.readUInt16();
            break;

        // Any other size is read as the 40-byte layout; bytes past it in a larger header are not
        // consumed here.
        default:
            this.width = reader.readInt();
            this.height = reader.readInt();
            this.planes = reader.readUInt16();
            this.bitCount = reader.readUInt16();

            this.compression = reader.readUInt32();
            this.imageSize = reader.readUInt32();

            this.xPelsPerMeter = reader.readInt();
            this.yPelsPerMeter = reader.readInt();

            this.colorsUsed = reader.readUInt32();
            this.colorsImportant = reader.readUInt32();
            break;
        }
    }

    void write(BinaryWriter writer)
    {
        writer.writeInt(headerSize);
        writer.writeInt(width);
        writer.writeInt(height);

        writer.writeShort((short) planes);
        writer.writeShort((short) bitCount);
        writer.writeInt((int) compression);
        writer.writeInt((int) imageSize);

        writer.writeInt(xPelsPerMeter);
        writer.writeInt(yPelsPerMeter);
        writer.writeInt((int) colorsUsed);
        writer.writeInt((int) colorsImportant);
    }

    int getColorTableSize()
    {
        if (bitCount == 32 || (bitCount == 16 && colorsUsed == 0L))
        {
            // 3 = three bit field masks follow the header
            if (compression == 3L)
            {
                return 3 * 4;
            }
            else
            {
                return 0;
            }
        }
        else if (bitCount == 24)
        {
            return 0;
        }
        else
        {
            // The palette takes 4 bytes per entry: e.g. 8 bits with colorsUsed 0 gives 256 * 4 =
            // 1024 bytes, while colorsUsed 16 gives 64.
            return (colorsUsed != 0L ? (int) colorsUsed : 1 << bitCount) * 4;
        }
    }

    /**
     * Matches the bytes written by write: nine 4-byte fields plus two 2-byte fields.
     */
    static final int SIZE = 40;
}
