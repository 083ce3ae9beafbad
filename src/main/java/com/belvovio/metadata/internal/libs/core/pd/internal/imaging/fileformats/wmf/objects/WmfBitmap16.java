/*
 * Holds the fields of a WMF 16-bit bitmap: type, width, height, a width in bytes, planes, bits per
 * pixel and raw bit data. Setters store each value unchecked, so nothing keeps widthBytes or the
 * bits length consistent with width, height and bitsPixel.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;

/**
 * WMF 16-bit Bitmap class
 */
public class WmfBitmap16 extends MetaObject
{
    private short type;
    private short width;
    private short height;
    private short widthBytes;
    /**
     * Java bytes are signed, so a planes or bitsPixel value above 127 reads back negative; 200 is
     * returned as -56.
     */
    private byte planes;
    private byte bitsPixel;
    private byte[] bits;

    public short getType()
    {
        return type;
    }

    public void setType(short value)
    {
        type = value;
    }

    public short getWidth()
    {
        return width;
    }

    public void setWidth(short value)
    {
        width = value;
    }

    public short getHeight()
    {
        return height;
    }

    public void setHeight(short value)
    {
        height = value;
    }

    public short getWidthBytes()
    {
        return widthBytes;
    }

    public void setWidthBytes(short value)
    {
        widthBytes = value;
    }

    public byte getPlanes()
    {
        return planes;
    }

    public void setPlanes(byte value)
    {
        planes = value;
    }

    public byte getBitsPixel()
    {
        return bitsPixel;
    }

    public void setBitsPixel(byte value)
    {
        bitsPixel = value;
    }

    public byte[] getBits()
    {
        return bits;
    }

    /**
     * The array is kept by reference, not copied, so later edits by the caller also change what
     * getBits returns.
     */
    public void setBits(byte[] value)
    {
        bits = value;
    }
}
