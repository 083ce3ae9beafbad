package com.belvovio.metadata.internal.c.a.cd.internal.rasterCache;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;

/**
 * A class which defines different access to bitmap data
 */
public abstract class BitmapSource
{
    /**
     * Gets or sets bits per pixel of data
     */
    private int depth;

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int value)
    {
        depth = value;
    }

    /**
     * Width
     */
    public abstract int getWidth();

    public abstract void setWidth(int value);

    /**
     * Height
     */
    public abstract int getHeight();

    public abstract void setHeight(int value);

    /**
     * Rectangle
     */
    public Rectangle toRectangle()
    {
        return new Rectangle(0, 0, getWidth(), getHeight());
    }

    /**
     * Data of pixel format.
     */
    public abstract byte getPixelFormat();

    /**
     * Bytes of data
     */
    public abstract byte[] getData();

    public abstract void setData(byte[] value);

    /**
     * Determines whether this image has data in Indexed format
     */
    public abstract boolean isIndexed();
}
