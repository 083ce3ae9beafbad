package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.streams.BinaryWriter;

/**
 * WMF Device-Independent Bitmap (DIB) BITMAPINFOHEADER. The
 * BITMAPINFOHEADER structure contains information about the dimensions and color
 * format of a device-independent bitmap (DIB).
 */
public class WmfBitmapInfoHeader extends WmfBitmapBaseHeader
{
    /**
     * Structure size in bytes.
     */
    public static final int STRUCTURE_SIZE = 40;
    /**
     * The Width field specifies the width of the bitmap, in pixels.
     */
    private int width;

    /**
     * The Height field specifies the height of the bitmap, in pixels.
     */
    private int height;

    /**
     * The Compression field specifies the compression mode of the bitmap.
     */
    private int compression;

    /**
     * Gets or sets the specifies the width of the bitmap, in pixels.
     */
    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    /**
     * Gets or sets the specifies the height of the bitmap, in pixels.
     */
    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    /**
     * Gets or sets the compression mode of the bitmap
     */
    public int getCompression()
    {
        return compression;
    }

    public void setCompression(int value)
    {
        compression = value;
    }

    /**
     * Gets or sets size, in bytes, of the image.
     */
    private int imageSize;

    /**
     * The image size is stored as given; nothing here computes it from width, height and bit
     * count.
     */
    public int getImageSize()
    {
        return imageSize;
    }

    public void setImageSize(int value)
    {
        imageSize = value;
    }

    /**
     * Gets or sets the horizontal resolution, in pixels-per-meter, of the target
     * device for the bitmap
     */
    private int xPelsPerMeter;

    public int getXPelsPerMeter()
    {
        return xPelsPerMeter;
    }

    public void setXPelsPerMeter(int value)
    {
        xPelsPerMeter = value;
    }

    /**
     * Gets or sets the vertical resolution, in pixels-per-meter, of the target
     * device for the bitmap.
     */
    private int yPelsPerMeter;

    public int getYPelsPerMeter()
    {
        return yPelsPerMeter;
    }

    public void setYPelsPerMeter(int value)
    {
        yPelsPerMeter = value;
    }

    /**
     * Gets or sets the number of color indexes in the color table that are
     * actually used by the bitmap.
     */
    private int colorUsed;

    /**
     * colorUsed and colorImportant are plain values; nothing here relates them to bitCount or to a
     * color table.
     */
    public int getColorUsed()
    {
        return colorUsed;
    }

    public void setColorUsed(int value)
    {
        colorUsed = value;
    }

    /**
     * Gets or sets the number of color indexes that are required for displaying
     * the bitmap.
     */
    private int colorImportant;

    public int getColorImportant()
    {
        return colorImportant;
    }

    public void setColorImportant(int value)
    {
        colorImportant = value;
    }

    /**
     * Writes the bitmap header to the writer.
     * 
     * @param writer The writer.
     */
    @Override
    public void writeTo(BinaryWriter writer)
    {
        // Writes exactly STRUCTURE_SIZE bytes: 4 + 4 + 4 + 2 + 2 + 6 × 4 = 40. Reordering or
        // resizing any field changes that total and the byte layout.
        writer.writeInt32(getHeaderSize());
        // Width and height are written as signed 32-bit values, so a negative value set by a
        // caller is written unchanged.
        writer.writeInt32(width);
        writer.writeInt32(height);
        writer.writeInt16(getPlanes());
        writer.writeInt16(getBitCount());
        writer.writeInt32(compression);
        writer.writeInt32(imageSize);
        writer.writeInt32(xPelsPerMeter);
        writer.writeInt32(yPelsPerMeter);
        writer.writeInt32(colorUsed);
        writer.writeInt32(colorImportant);
    }
}
