package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.streams.BinaryWriter;

/**
 * WMF Device-Independent Bitmap (DIB) BITMAPCOREHEADER
 */
public class WmfBitmapCoreHeader extends WmfBitmapBaseHeader
{
    /**
     * The Width field specifies the width of the bitmap, in pixels.
     */
    private short width;

    /**
     * The Height field specifies the height of the bitmap, in pixels.
     */
    private short height;

    /**
     * Gets or sets the specifies the width of the bitmap, in pixels.
     */
    public short getWidth()
    {
        return width;
    }

    public void setWidth(short value)
    {
        width = value;
    }

    /**
     * Gets or sets the specifies the height of the bitmap, in pixels.
     */
    public short getHeight()
    {
        return height;
    }

    public void setHeight(short value)
    {
        height = value;
    }

    /**
     * Writes the bitmap header to the writer.
     * 
     * @param writer The writer.
     */
    @Override
    public void writeTo(BinaryWriter writer)
    {
        // Fixed field order of 12 bytes in all (4 + 2 + 2 + 2 + 2); width and height are 16-bit
        // here, unlike the 32-bit fields of the info header.
        writer.writeInt32(getHeaderSize());
        writer.writeInt16(width);
        writer.writeInt16(height);
        writer.writeInt16(getPlanes());
        writer.writeInt16(getBitCount());
    }
}
