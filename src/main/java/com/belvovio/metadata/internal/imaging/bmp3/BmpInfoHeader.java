/*
 * Holds the fields of a 40-byte BMP info header and moves them between image streams. Each reading
 * constructor takes the header size either from the stream or from the caller, then fills the
 * remaining fields through readFields. When the header is marked little-endian it uses
 * readFieldsSwapped instead, which byte-reverses every value. write emits the same fields in the
 * stream's own byte order, and colorCount is derived from bitCount and never read or written.
 */
package com.belvovio.metadata.internal.imaging.bmp3;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class BmpInfoHeader {
    public int headerSize;
    public int width;
    public int height;
    public short planes;
    public short bitCount;
    public int compression;
    public int imageSize;
    public int xPixelsPerMeter;
    public int yPixelsPerMeter;
    public int colorsUsed;
    public int colorsImportant;
    /**
     * Derived as 2 to the power bitCount on read; it is not part of the stream layout.
     */
    public int colorCount;

    /**
     * Defaults describe an empty image: a 40-byte header and one plane, with every other field
     * zero.
     */
    public BmpInfoHeader()
    {
        headerSize = 40;
        width = 0;
        height = 0;
        planes = 1;
        bitCount = 0;
        colorCount = 0;
        compression = 0;
        imageSize = 0;
        xPixelsPerMeter = 0;
        yPixelsPerMeter = 0;
        colorsUsed = 0;
        colorsImportant = 0;
    }

    /**
     * Every field is a primitive, so the duplicate shares nothing with this header.
     */
    BmpInfoHeader copy()
    {
        BmpInfoHeader copy = new BmpInfoHeader();
        copy.bitCount = bitCount;
        copy.planes = planes;
        copy.colorsImportant = colorsImportant;
        copy.colorsUsed = colorsUsed;
        copy.compression = compression;
        copy.imageSize = imageSize;
        copy.colorCount = colorCount;
        copy.height = height;
        copy.width = width;
        copy.headerSize = headerSize;
        copy.xPixelsPerMeter = xPixelsPerMeter;
        copy.yPixelsPerMeter = yPixelsPerMeter;
        return copy;
    }

    /**
     * Reads the size as the first int, then the remaining fields, all in the stream's byte order.
     */
    public BmpInfoHeader(ImageInputStream iis)
            throws IOException
    {
        headerSize = iis.readInt();
        readFields(iis, headerSize);
    }

    public BmpInfoHeader(ImageInputStream iis, boolean isHeaderLittleEndian)
            throws IOException
    {
        if(isHeaderLittleEndian)
        {
            headerSize = swapInt(iis.readInt());
            readFieldsSwapped(iis, headerSize);
        }
        else
        {
            headerSize = iis.readInt();
            readFields(iis, headerSize);
        }
    }

    /**
     * For callers that have already consumed the size field; the stream must be positioned at the
     * width field.
     */
    public BmpInfoHeader(ImageInputStream iis, int headerSize)
            throws IOException
    {
        readFields(iis, headerSize);
    }

    public BmpInfoHeader(ImageInputStream iis, int headerSize, boolean isHeaderLittleEndian)
            throws IOException
    {
        if(isHeaderLittleEndian)
        {
            readFieldsSwapped(iis, headerSize);
        }
        else
        {
            readFields(iis, headerSize);
        }
    }

    /**
     * Reads the fixed 40-byte layout in order, whatever headerSize says; anything after
     * colorsImportant is left in the stream.
     */
    protected void readFields(ImageInputStream iis, int headerSize)
            throws IOException
    {
        this.headerSize = headerSize;
        // Negative dimensions are stored as their magnitude, so -100 reads as 100.
        width = Math.abs(iis.readInt());
        height = Math.abs(iis.readInt());
        planes = iis.readShort();
        bitCount = iis.readShort();
        // Example: bitCount 8 gives 256, while bitCount 32 gives 2^32, which the double-to-int
        // cast clamps to Integer.MAX_VALUE.
        colorCount = (int)Math.pow(2.0D, bitCount);
        compression = iis.readInt();
        imageSize = iis.readInt();
        xPixelsPerMeter = iis.readInt();
        yPixelsPerMeter = iis.readInt();
        colorsUsed = iis.readInt();
        colorsImportant = iis.readInt();
    }

    /**
     * Same field order as readFields, but each value is byte-reversed after reading.
     */
    protected void readFieldsSwapped(ImageInputStream iis, int headerSize)
            throws IOException
    {
        this.headerSize = headerSize;
        this.width = Math.abs(swapInt(iis.readInt()));
        this.height = Math.abs(swapInt(iis.readInt()));
        this.planes = swapShort(iis.readShort());
        this.bitCount = swapShort(iis.readShort());
        this.colorCount = ((int)Math.pow(2.0D, this.bitCount));
        this.compression = swapInt(iis.readInt());
        this.imageSize = swapInt(iis.readInt());
        this.xPixelsPerMeter = swapInt(iis.readInt());
        this.yPixelsPerMeter = swapInt(iis.readInt());
        this.colorsUsed = swapInt(iis.readInt());
        this.colorsImportant = swapInt(iis.readInt());
    }

    /**
     * Writes eleven fields (nine ints and two shorts, 40 bytes) in the stream's byte order;
     * colorCount is skipped.
     */
    public void write(ImageOutputStream ios)
            throws IOException
    {
        ios.writeInt(noSwapOut(headerSize));
        ios.writeInt(noSwapOut(width));
        ios.writeInt(noSwapOut(height));
        ios.writeShort(noSwapIn(planes));
        ios.writeShort(noSwapIn(bitCount));
        ios.writeInt(noSwapOut(compression));
        ios.writeInt(noSwapOut(imageSize));
        ios.writeInt(noSwapOut(xPixelsPerMeter));
        ios.writeInt(noSwapOut(yPixelsPerMeter));
        ios.writeInt(noSwapOut(colorsUsed));
        ios.writeInt(noSwapOut(colorsImportant));
    }

    /**
     * Example: 0x1234 becomes 0x3412. Masking after the arithmetic shift keeps sign bits out of
     * the low byte.
     */
    public static short swapShort(short value)
    {
        return (short)((value & 0xFF) << 8 | value >> 8 & 0xFF);
    }

    // Reverses the byte order of a 32-bit value
    public static int swapInt(int value)
    {
        // Example: 0x11223344 becomes 0x44332211.
        return (value & 0xFF) << 24 | (value & 0xFF00) << 8 | value >> 8 & 0xFF00 | value >> 24 & 0xFF;
    }

    /**
     * Returns its argument unchanged, so the short fields are widened to int and writeShort keeps
     * their low 16 bits.
     */
    public static int noSwapIn(int value)
    {
        return value;
    }

    /**
     * Returns its argument unchanged, so ints are written as they stand.
     */
    public static int noSwapOut(int value)
    {
        return value;
    }
}
